/*
 * Base holding a fixed-capacity little-endian ByteBuffer with a SafeTextEncoder bound to it; reset
 * rebinds the encoder to that same buffer and returns this for chaining.
 */
package app.bits.pack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class LittleEndianBuffer {
   private ByteBuffer buffer;
   public SafeTextEncoder writer;

   public LittleEndianBuffer(int capacity) {
      this.buffer = ByteBuffer.allocate(capacity);
      this.buffer.order(ByteOrder.LITTLE_ENDIAN);
      this.writer = new SafeTextEncoder(this.buffer);
   }

   public final LittleEndianBuffer reset() {
      this.writer.bind(this.buffer);
      return this;
   }
}
