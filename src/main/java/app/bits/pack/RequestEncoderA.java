/*
 * Writes one FlatBuffers table with five slots: a type byte fixed at 2 in slot 0, three ints in
 * slots 1 to 3 and a short in slot 4. It returns the table offset from endObject().
 */
package app.bits.pack;

public final class RequestEncoderA extends Utf8Locals {
    private static void addType(FlatBufferBuilder flatbufferbuilder) {
        flatbufferbuilder.addByte(0, (byte) 2);
    }

    private static void addFirstInt(FlatBufferBuilder flatbufferbuilder, int i) {
        flatbufferbuilder.addInt(1, i);
    }

    private static void addShortField(FlatBufferBuilder flatbufferbuilder, short word0) {
        flatbufferbuilder.addShort(4, word0);
    }

    private static void addSecondInt(FlatBufferBuilder flatbufferbuilder, int i) {
        flatbufferbuilder.addInt(2, i);
    }

    private static int endRequest(FlatBufferBuilder flatbufferbuilder) {
        return flatbufferbuilder.endObject();
    }

    // five-field table; slot 0 holds the fixed type byte
    public static int buildRequest(FlatBufferBuilder flatbufferbuilder, int i, int j, int k, short word0) {
        // Fields go in widest first (ints, then the short, then the byte), which keeps alignment
        // padding low; readers find each field by its slot number, not by the order of the calls.
        flatbufferbuilder.startObject(5);
        addThirdInt(flatbufferbuilder, k);
        addSecondInt(flatbufferbuilder, j);
        addFirstInt(flatbufferbuilder, i);
        addShortField(flatbufferbuilder, word0);
        addType(flatbufferbuilder);
        return endRequest(flatbufferbuilder);
    }

    private static void addThirdInt(FlatBufferBuilder flatbufferbuilder, int i) {
        flatbufferbuilder.addInt(3, i);
    }
}
