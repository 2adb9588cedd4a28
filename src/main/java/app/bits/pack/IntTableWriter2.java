/*
 * Builds nine-slot FlatBuffers tables of ints, either with every slot or with only four, and
 * returns the table's end-relative offset.
 */
package app.bits.pack;

public final class IntTableWriter2 extends Utf8Locals {
    /**
     * Returns the table start offset.
     */
    private static int endBuilderObject(FlatBufferBuilder builder) {
        return builder.endObject();
    }
    
    private static void addInt5(FlatBufferBuilder builder, int value) {
        builder.addInt(5, value);
    }
    
    private static void addInt6(FlatBufferBuilder builder, int value) {
        builder.addInt(6, value);
    }
    
    private static void addInt1(FlatBufferBuilder builder, int value) {
        builder.addInt(1, value);
    }
    
    private static void addInt4(FlatBufferBuilder builder, int value) {
        builder.addInt(4, value);
    }
    
    private static void addInt0(FlatBufferBuilder builder, int value) {
        builder.addInt(0, value);
    }
    
    private static void addInt3(FlatBufferBuilder builder, int value) {
        builder.addInt(3, value);
    }
    
    private static void addInt8(FlatBufferBuilder builder, int value) {
        builder.addInt(8, value);
    }
    
    /**
     * Slots go in from 8 down to 0; since all are ints, the order adds no padding, and zeros are
     * omitted unless forceDefaults is set.
     */
    public static int createFullTable(FlatBufferBuilder builder, int value0, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8) {
        builder.startObject(9);
        addInt8(builder, value8);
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
    
    public static int createTable(FlatBufferBuilder builder, int value0, int value1, int value2, int value3) {
        // Declares all nine slots so the vtable matches the full layout, yet fills only slots 2,
        // 3, 4 and 8; the rest read as absent.
        builder.startObject(9);
        // The arguments are shifted: value0 goes to slot 2, value1 to slot 3, value2 to slot 4 and
        // value3 to slot 8.
        addInt4(builder, value2);
        addInt3(builder, value1);
        addInt2(builder, value0);
        addInt8(builder, value3);
        return endBuilderObject(builder);
    }
    
    private static void addInt7(FlatBufferBuilder builder, int value) {
        builder.addInt(7, value);
    }
    
    private static void addInt2(FlatBufferBuilder builder, int value) {
        builder.addInt(2, value);
    }
}
