/*
 * Writes one FlatBuffers table of eight int slots through a FlatBufferBuilder and returns its
 * end-relative offset.
 */
package app.bits.pack;

public final class EightIntTableWriter extends Utf8Locals {
    private static void addInt4(FlatBufferBuilder builder, int value) {
        builder.addInt(4, value);
    }
    
    private static void addInt5(FlatBufferBuilder builder, int value) {
        builder.addInt(5, value);
    }
    
    private static void addInt1(FlatBufferBuilder builder, int value) {
        builder.addInt(1, value);
    }
    
    private static void addInt3(FlatBufferBuilder builder, int value) {
        builder.addInt(3, value);
    }
    
    private static void addInt6(FlatBufferBuilder builder, int value) {
        builder.addInt(6, value);
    }
    
    /**
     * Slots are added from 7 down to 0; all are 4 bytes, so the order adds no padding. Each zero
     * value is left out unless forceDefaults is set, and readers see it as 0. The vtable takes (8
     * + 2) * 2 = 20 bytes.
     */
    public static int createTable(FlatBufferBuilder builder, int value0, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {
        builder.startObject(8);
        addInt7(builder, value7);
        addInt6(builder, value6);
        addInt5(builder, value5);
        addInt4(builder, value4);
        addInt3(builder, value3);
        addInt2(builder, value2);
        addInt1(builder, value1);
        addInt0(builder, value0);
        return endBuilderObject(builder);
    }
    
    /**
     * Returns the table start offset that later offset fields must point at.
     */
    private static int endBuilderObject(FlatBufferBuilder builder) {
        return builder.endObject();
    }
    
    private static void addInt0(FlatBufferBuilder builder, int value) {
        builder.addInt(0, value);
    }
    
    private static void addInt2(FlatBufferBuilder builder, int value) {
        builder.addInt(2, value);
    }
    
    private static void addInt7(FlatBufferBuilder builder, int value) {
        builder.addInt(7, value);
    }
}
