/*
 * Builds a ten-slot FlatBuffers record of longs, ints, a short and a byte, and returns its
 * end-relative offset.
 */
package app.bits.pack;

public final class RecordTableWriter extends Utf8Locals {
    private static void addInt2(FlatBufferBuilder builder, int value) {
        builder.addInt(2, value);
    }
    
    private static void addShort7(FlatBufferBuilder builder, short value) {
        builder.addShort(7, value);
    }
    
    private static void addInt5(FlatBufferBuilder builder, int value) {
        builder.addInt(5, value);
    }
    
    private static void addInt6(FlatBufferBuilder builder, int value) {
        builder.addInt(6, value);
    }
    
    private static void addInt3(FlatBufferBuilder builder, int value) {
        builder.addInt(3, value);
    }
    
    private static void addLong1(FlatBufferBuilder builder, long value) {
        builder.addLong(1, value);
    }
    
    private static void addByte8(FlatBufferBuilder builder, byte value) {
        builder.addByte(8, value);
    }
    
    public static int createFullTable(FlatBufferBuilder builder, long value0, long value1, int value2, int value3, int value4, int value5, int value6, short value7, byte value8) {
        // Ten slots are declared but only 0 to 8 are set, so slot 9 stays absent and the vtable is
        // (10 + 2) * 2 = 24 bytes.
        builder.startObject(10);
        // Widest values go first: longs, then ints, the short and the byte. After the longs, each
        // write is already aligned, so prep inserts no padding between fields. Zeros are skipped
        // unless forceDefaults is set.
        addLong1(builder, value1);
        addLong0(builder, value0);
        addInt6(builder, value6);
        addInt5(builder, value5);
        addInt4(builder, value4);
        addInt3(builder, value3);
        addInt2(builder, value2);
        addShort7(builder, value7);
        addByte8(builder, value8);
        return endBuilderObject(builder);
    }
    
    private static void addLong0(FlatBufferBuilder builder, long value) {
        builder.addLong(0, value);
    }
    
    private static void addInt4(FlatBufferBuilder builder, int value) {
        builder.addInt(4, value);
    }
    
    private static int endBuilderObject(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
