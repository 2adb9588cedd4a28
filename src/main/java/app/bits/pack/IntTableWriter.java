/*
 * Writes two FlatBuffer structures through the shared builder: a table of one field that holds an
 * offset in slot 0, and a vector of offsets.
 */
package app.bits.pack;

public final class IntTableWriter extends Utf8Locals {
    private static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    public static int writeIntTable(FlatBufferBuilder builder, int value) {
        builder.startObject(1);
        addIntSlot0(builder, value);
        return endTable(builder);
    }

    public static int writeIntVector(FlatBufferBuilder builder, int[] values) {
        // Each element is 4 bytes wide and 4-byte aligned, which matches the size of one offset.
        builder.startVector(4, values.length, 4);
        // Vectors are written back to front
        for (int length = values.length - 1; length >= 0; length--) {
            builder.putOffset(values[length]);
        }
        return builder.endVector();
    }

    private static void addIntSlot0(FlatBufferBuilder builder, int value) {
        builder.addOffset(0, value);
    }
}
