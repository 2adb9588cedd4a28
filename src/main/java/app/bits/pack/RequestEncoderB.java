/*
 * Writes a four-slot FlatBuffers table tagged with type byte 1: ints i and j in slots 1 and 2 and
 * the short in slot 3, returning the offset from endObject(). It has one int fewer than the type-2
 * table in RequestEncoderA.
 */
package app.bits.pack;

public final class RequestEncoderB extends Utf8Locals {
    private static void addType(FlatBufferBuilder flatbufferbuilder) {
        flatbufferbuilder.addByte(0, (byte) 1);
    }

    private static void addFirstInt(FlatBufferBuilder flatbufferbuilder, int i) {
        flatbufferbuilder.addInt(1, i);
    }

    private static void addShortField(FlatBufferBuilder flatbufferbuilder, short word0) {
        flatbufferbuilder.addShort(3, word0);
    }

    private static void addSecondInt(FlatBufferBuilder flatbufferbuilder, int i) {
        flatbufferbuilder.addInt(2, i);
    }

    private static int endRequest(FlatBufferBuilder flatbufferbuilder) {
        return flatbufferbuilder.endObject();
    }

    // four-field table; slot 0 holds the fixed type byte
    public static int buildRequest(FlatBufferBuilder flatbufferbuilder, int i, int j, short word0) {
        // Fields go in from widest to narrowest, as in RequestEncoderA.
        flatbufferbuilder.startObject(4);
        addSecondInt(flatbufferbuilder, j);
        addFirstInt(flatbufferbuilder, i);
        addShortField(flatbufferbuilder, word0);
        addType(flatbufferbuilder);
        return endRequest(flatbufferbuilder);
    }
}
