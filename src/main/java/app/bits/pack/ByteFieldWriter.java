/*
 * Packs a small two-slot table and raw byte vectors into a FlatBufferBuilder, returning
 * end-relative offsets for later references.
 */
package app.bits.pack;

public final class ByteFieldWriter extends Utf8Locals {
    private static int endBuilderObject(FlatBufferBuilder builder) {
        return builder.endObject();
    }
    
    private static void addByte(FlatBufferBuilder builder, byte value) {
        builder.addByte(0, value);
    }
    
    public static int createTable(FlatBufferBuilder builder, byte value0, int value1) {
        builder.startObject(2);
        // Slot 1 holds value1 as a relative offset, so it must be an offset this builder already
        // returned; zero values are skipped unless forceDefaults is set.
        addInt(builder, value1);
        addByte(builder, value0);
        return endBuilderObject(builder);
    }
    
    private static void addInt(FlatBufferBuilder builder, int value) {
        builder.addOffset(1, value);
    }
    
    public static int createByteVector(FlatBufferBuilder builder, byte[] data) {
        builder.startVector(1, data.length, 1);
        // Prepended back to front so the bytes read in their original order.
        for(int i = data.length - 1; i >= 0; i--)
            builder.prependByte(data[i]);
        return builder.endVector();
    }
}
