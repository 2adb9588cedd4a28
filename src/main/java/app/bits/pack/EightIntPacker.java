/*
 * Packs eight int values into one table on a FlatBufferBuilder and returns what endObject gives
 * for it. packEight opens the table, sends each argument through a one-line helper bound to a
 * fixed slot index, then closes it through finish.
 */
package app.bits.pack;

public final class EightIntPacker extends Utf8Locals {

  private static void writeSlot6(FlatBufferBuilder builder, int value) {
    builder.addInt(6, value);
  }

  /**
   * Passes endObject's result straight back as packEight's return value.
   */
  private static int finish(FlatBufferBuilder builder) {
    return builder.endObject();
  }

  // Builds an eight-slot table, writing the slots from the highest index down to 0.
  public static int packEight(
      FlatBufferBuilder builder,
      int field0,
      int field1,
      int field2,
      int field3,
      int field4,
      int field5,
      int field6,
      int field7) {
    // The count 8 covers slot indexes 0 through 7, which are the indexes the helpers write; field7
    // goes to slot 7 and field0 to slot 0.
    builder.startObject(8);
    writeSlot7(builder, field7);
    writeSlot6(builder, field6);
    writeSlot5(builder, field5);
    writeSlot4(builder, field4);
    writeSlot3(builder, field3);
    writeSlot2(builder, field2);
    writeSlot1(builder, field1);
    writeSlot0(builder, field0);
    // Closing comes after all eight writes, because each helper adds to the table opened above.
    return finish(builder);
  }

  /**
   * Each writeSlot helper only works between startObject and endObject on the same builder.
   */
  private static void writeSlot0(FlatBufferBuilder builder, int value) {
    builder.addInt(0, value);
  }

  private static void writeSlot1(FlatBufferBuilder builder, int value) {
    builder.addInt(1, value);
  }

  private static void writeSlot3(FlatBufferBuilder builder, int value) {
    builder.addInt(3, value);
  }

  private static void writeSlot2(FlatBufferBuilder builder, int value) {
    builder.addInt(2, value);
  }

  private static void writeSlot4(FlatBufferBuilder builder, int value) {
    builder.addInt(4, value);
  }

  private static void writeSlot5(FlatBufferBuilder builder, int value) {
    builder.addInt(5, value);
  }

  private static void writeSlot7(FlatBufferBuilder builder, int value) {
    builder.addInt(7, value);
  }
}
