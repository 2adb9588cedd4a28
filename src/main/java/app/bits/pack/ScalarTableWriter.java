/*
 * Writes a six-slot FlatBuffer table from scalar arguments in one pass between `startObject` and
 * `endObject`, with the slot numbers fixed by the helper methods.
 */
package app.bits.pack;

public final class ScalarTableWriter extends Utf8Locals {
    private static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    public static int writeScalarTable(FlatBufferBuilder builder, boolean flag, long longValue, short firstShort, int intValue, short secondShort, short thirdShort) {
        builder.startObject(6);
        // Fields are added widest first (long, int, then the three shorts, then the boolean), so
        // the order of adds follows size rather than slot number.
        addLongSlot1(builder, longValue);
        addIntSlot3(builder, intValue);
        addShortSlot5(builder, thirdShort);
        addShortSlot4(builder, secondShort);
        addShortSlot2(builder, firstShort);
        addBooleanField(builder, flag);
        return endTable(builder);
    }

    private static void addIntSlot3(FlatBufferBuilder builder, int value) {
        // The int value goes into slot 3 through `addOffset`, not through a plain int adder.
        builder.addOffset(3, value);
    }

    private static void addLongSlot1(FlatBufferBuilder builder, long value) {
        builder.addLong(1, value);
    }

    /**
     * Unlike the other adders, this call passes no slot index.
     */
    private static void addBooleanField(FlatBufferBuilder builder, boolean value) {
        builder.addBoolean(value);
    }

    private static void addShortSlot2(FlatBufferBuilder builder, short value) {
        builder.addShort(2, value);
    }

    private static void addShortSlot4(FlatBufferBuilder builder, short value) {
        builder.addShort(4, value);
    }

    private static void addShortSlot5(FlatBufferBuilder builder, short value) {
        builder.addShort(5, value);
    }
}
