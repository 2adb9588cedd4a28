/*
 * Serializes FlatBuffers data back to front into a little-endian ByteBuffer. space is the index of
 * the last written byte, and every offset is counted from the buffer's end, so offsets stay valid
 * when growBuffer doubles the buffer. Tables go through startObject, add calls and endObject,
 * which writes a vtable or reuses an identical earlier one; vectors go through startVector,
 * prepends and endVector. Only one table or vector may be open at a time, tracked by inProgress.
 * finish writes the root offset, after which sizedByteArray copies out the used bytes.
 */
package app.bits.pack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.Arrays;

public class FlatBufferBuilder {
    /**
     * Being true, it disables the range check in putOffset.
     */
    private static final boolean assertionsOff = true;
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public ByteBuffer bb;
    /**
     * Free bytes left at the front of bb; each write moves it down.
     */
    public int space;
    /**
     * Largest alignment requested so far; finish pads the whole buffer to it.
     */
    public int minAlign = 1;

    // The vtable for the current table.
    public int[] vtable = null;
    // The amount of fields we're actually using.
    public int vtableFieldCount = 0;

    // Whether a table or vector is currently being built.
    public boolean inProgress = false;

    // Whether the buffer is finished.
    public boolean finished = false;

    // Starting offset of the current struct/table.
    public int objectStart;
    // List of offsets of all vtables.
    public int[] vtableOffsets = new int[16];
    // Number of entries in `vtableOffsets`.
    public int vtableCount = 0;
    // Length of the current vector. Only valid while vector building.
    public int vectorNumElems = 0;
    // Whether fields equal to their default value are still written.
    public boolean forceDefaults = false;

    // Reused for encoding strings.
    public ByteBuffer stringBuffer;
    public CharsetEncoder utf8Encoder = UTF8.newEncoder();

    private FlatBufferBuilder() {
        this.space = 1024;
        this.bb = allocateBuffer(1024);
    }

    private static ByteBuffer growBuffer(ByteBuffer bb) {
        int oldCapacity= bb.capacity();
        // If either of the top two bits is set, capacity is at least 2^30 and doubling would
        // overflow int.
        if ((oldCapacity & 0xc0000000) != 0) {
            // Ensure we don't grow beyond what fits in an int.
            throw new AssertionError("FlatBuffers: cannot grow buffer beyond 2 gigabytes.");
        }
        int newCapacity = oldCapacity << 1;
        bb.position(0);
        ByteBuffer newBB = allocateBuffer(newCapacity);
        // Old bytes go to the upper half: growing 1024 to 2048 puts them at 1024..2047, so
        // end-relative offsets are unchanged.
        newBB.position(newCapacity - oldCapacity);
        newBB.put(bb);
        return newBB;
    }

    private static ByteBuffer allocateBuffer(int capacity) {
        ByteBuffer newBB = ByteBuffer.allocate(capacity);
        newBB.order(ByteOrder.LITTLE_ENDIAN);
        return newBB;
    }

    private void putByte(byte value) {
        bb.put(--space, value);
    }

    private void putBoolean(boolean value) {
        bb.put(--space, value ? (byte) 1 : (byte) 0);
    }

    private void putShort(short value) {
        bb.putShort(space -= 2, value);
    }

    private void putInt(int value) {
        bb.putInt(space -= 4, value);
    }

    private void putLong(long value) {
        bb.putLong(space -= 8, value);
    }

    public final void prependByte(byte value) {
        prep(1, 0);
        putByte(value);
    }

    private void prependBoolean(boolean value) {
        prep(1, 0);
        putBoolean(value);
    }

    private void prependShort(short value) {
        prep(2, 0);
        putShort(value);
    }

    private void prependInt(int value) {
        prep(4, 0);
        putInt(value);
    }

    private void pushLong(long value) {
        prep(8, 0);
        putLong(value);
    }

    private void prep(int size, int additionalBytes) {
        if (size > minAlign) {
            minAlign = size;
        }
        // Padding chosen so that after additionalBytes and then size bytes, the offset is a
        // multiple of size; size must be a power of two. Example: offset 5, size 4 and no extra
        // bytes give (-5) & 3 = 3, so the int ends at offset 12.
        int alignSize = ((~((bb.capacity() - space + additionalBytes))) + 1) & (size - 1);
        while (space < alignSize + size + additionalBytes) {
            int oldBufSize = bb.capacity();
            bb = growBuffer(bb);
            // The grown bytes are added at the front, so space grows by the same amount.
            space += bb.capacity() - oldBufSize;
        }
        padZeros(alignSize);
    }

    private void padZeros(int i) {
        for(; i > 0; i--) {
            bb.put(--space, (byte) 0);
        }
    }

    private void assertNotNested() {
        if (inProgress) {
            throw new AssertionError("FlatBuffers: object serialization must not be nested.");
        }
    }

    private int offset() {
        // Bytes written so far, measured from the end.
        return bb.capacity() - space;
    }

    private void trackField(int field) {
        // Records the field's position as an end-relative offset.
        vtable[field] = offset();
    }

    public final void addByte(int field, byte value) {
        // A zero value matches the default and is omitted unless forceDefaults is set, leaving its
        // vtable entry at 0.
        if (forceDefaults || value != 0) {
            prependByte(value);
            trackField(field);
        }
    }

    public final void addBoolean(boolean value) {
        if (forceDefaults || value) {
            prependBoolean(value);
            trackField(0);
        }
    }

    public final void addShort(int field, short value) {
        if (forceDefaults || value != 0) {
            prependShort(value);
            trackField(field);
        }
    }

    public final void addInt(int field, int value) {
        if (forceDefaults || value != 0) {
            prependInt(value);
            trackField(field);
        }
    }

    public final void addLong(int field, long value) {
        if (forceDefaults || value != 0) {
            pushLong(value);
            trackField(field);
        }
    }

    public final void addOffset(int field, int value) {
        if (forceDefaults || value != 0) {
            putOffset(value);
            trackField(field);
        }
    }

    public final void startVector(int elem_size, int num_elems, int alignment) {
        assertNotNested();
        vectorNumElems = num_elems;
        int bytes = elem_size * num_elems;
        // The length int is later written after the elements without further padding, so it must
        // be aligned now, counting the bytes the elements will take.
        prep(4, bytes);  // Pad for length.
        prep(alignment, bytes);  // Pad for alignment.
        inProgress = true;
    }

    public final int endVector() {
        if (!inProgress) {
            throw new AssertionError("FlatBuffers: endVector called without startVector");
        }
        inProgress = false;
        // Uses putInt, not prependInt, because startVector already aligned this slot.
        putInt(vectorNumElems);
        return offset();
    }

    public int createString(CharSequence s) {
        // Worst-case encoded size. The buffer is reused across calls and replaced only when too
        // small, never with fewer than 128 bytes.
        int length = (int) (s.length() * utf8Encoder.maxBytesPerChar());
        if (stringBuffer == null || stringBuffer.capacity() < length) {
            stringBuffer = ByteBuffer.allocate(Math.max(128, length));
        }
        stringBuffer.clear();
        CharBuffer cbuf = (s instanceof CharBuffer) ? (CharBuffer) s : CharBuffer.wrap(s);
        CoderResult result = utf8Encoder.encode(cbuf, stringBuffer, true);
        if (result.isError()) {
            try {
                result.throwException();
            } catch (CharacterCodingException x) {
                // Unencodable input, such as an unpaired surrogate, surfaces as an Error.
                throw new Error(x);
            }
        }
        stringBuffer.flip();

        return putBuffer(stringBuffer);
    }

    private int putBuffer(ByteBuffer readBuffer) {
        int length = readBuffer.remaining();
        // Written first, so the zero byte ends up right after the string bytes.
        prependByte((byte) 0);  // Null terminator.
        startVector(1, length, 1);
        // Reserves length bytes and copies them in one bulk put instead of prepending them one by
        // one.
        space -= length;
        bb.position(space);
        bb.put(readBuffer);
        return endVector();
    }

    private byte[] copyBytes(int srcOffset, int length) {
        assertFinished();
        byte[] copy = new byte[length];
        bb.position(srcOffset);
        bb.get(copy);
        return copy;
    }

    public final void startObject(int numFields) {
        assertNotNested();
        // The vtable array is reused when large enough; only its first numFields entries are
        // cleared.
        if (vtable == null || vtable.length < numFields)
            vtable = new int[numFields];
        vtableFieldCount = numFields;
        Arrays.fill(vtable, 0, numFields, 0);
        inProgress = true;
        objectStart = offset();
    }

    public final int endObject() {
        if (vtable == null || !inProgress) {
            throw new AssertionError("FlatBuffers: endObject called without startObject");
        }
        // Placeholder for the table's vtable reference, filled in below once the vtable is placed.
        prependInt(0);
        int vtableloc = offset();
        // Write out the current vtable.
        for (int i = vtableFieldCount - 1; i >= 0; i--) {
            // Offset relative to the start of the table.
            short off = (short) (vtable[i] != 0 ? vtableloc - vtable[i] : 0);
            prependShort(off);
        }

        // The two metadata fields are written last.
        // First, store the object bytesize:
        short vtableBytes = (short) (vtableloc - objectStart);
        prependShort(vtableBytes);
        // Second, store the vtable bytesz:
        int vBytes = (vtableFieldCount + 2) * 2;
        prependShort((short) vBytes);

        // Search for an existing vtable that matches the current one:
        int existingVtable = 0;
        // Compares the new vtable, now at space, with each earlier one short by short, starting
        // with their sizes.
        loop:
        for (int i = 0; i < vtableCount; i++) {
            ByteBuffer tableBuf = bb;
            int start = tableBuf.capacity() - vtableOffsets[i];
            int j2 = space;

            int bytes = tableBuf.getShort(start);
            if (bytes != tableBuf.getShort(j2)) {
                continue;
            }
            for (int j = 2; j < bytes; j += 2) {
                if (tableBuf.getShort(start + j) != tableBuf.getShort(j2 + j)) {
                    continue loop;
                }
            }
            existingVtable = vtableOffsets[i];
            break;
        }

        if (existingVtable != 0) {
            // Found a match:
            // Remove the current vtable.
            space = bb.capacity() - vtableloc;
            // Point table to existing vtable.
            bb.putInt(space, existingVtable - vtableloc);
        } else {
            ByteBuffer tableBuf = bb;
            // No match:
            // Add the location of the current vtable to the list of vtables.
            if (vtableCount == vtableOffsets.length) {
                vtableOffsets = Arrays.copyOf(vtableOffsets, vtableCount * 2);
            }
            vtableOffsets[vtableCount++] = offset();

            // Point table to current vtable.
            tableBuf.putInt(tableBuf.capacity() - vtableloc, offset() - vtableloc);
        }

        inProgress = false;
        // The returned offset is the table start, which other fields reference.
        return vtableloc;
    }

    public final void finish(int rootTable) {
        // Pads so that, after the 4-byte root offset, the buffer length is a multiple of the
        // largest alignment used.
        prep(minAlign, 4);
        putOffset(rootTable);
        // The position marks the start of the finished data.
        bb.position(space);
        finished = true;
    }

    private void assertFinished() {
        if (!finished) {
            throw new AssertionError("FlatBuffers: you can only access the serialized buffer after it has been finished by FlatBufferBuilder.finish().");
        }
    }

    public final byte[] sizedByteArray() {
        // Throws unless finish has run; copies from space to the end.
        return copyBytes(space, bb.capacity() - space);
    }

    public final void putOffset(int offset) {
        prep(4, 0);
        if (!assertionsOff && offset > offset()) {
            throw new AssertionError();
        }
        // Turns an end-relative target into a forward distance from this slot. With offset() at 32
        // after alignment and a target of 20, the slot sits at 36, so 16 is stored.
        offset = offset() - offset + 4;
        putInt(offset);
    }

    public final FlatBufferBuilder reset(ByteBuffer bb) {
        this.bb = bb;
        // Starts empty again with this buffer. Old vtableOffsets entries are ignored because
        // vtableCount returns to 0, while forceDefaults keeps its value.
        bb.clear();
        bb.order(ByteOrder.LITTLE_ENDIAN);

        this.minAlign = 1;
        this.space = bb.capacity();

        this.vtableFieldCount = 0;
        this.inProgress = false;
        this.finished = false;
        this.objectStart = 0;
        this.vtableCount = 0;
        this.vectorNumElems = 0;
        return this;
    }

    public FlatBufferBuilder(ByteBuffer bb) {
        reset(bb);
    }
}
