/*
 * Encrypts a byte array with a block-TEA style cipher: encrypt pads the data, toInts packs bytes
 * into little-endian ints, bteaEncode mixes them in place with the key, and toBytes unpacks the
 * result.
 */
package app.bits.pack;

public final class XxteaCodec {
    private static int blockSize = 4;

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        int originalLength = data.length;
        int paddingRemainder = originalLength % blockSize;
        // Always pads 1 to 4 bytes, each holding the pad length: 6 bytes get two bytes of 2 to
        // reach 8, and 8 bytes get four bytes of 4 to reach 12.
        int paddingLength = blockSize - paddingRemainder;

        int blockCount = originalLength / blockSize;
        int paddedLength = (blockCount + 1) * blockSize;

        byte[] padded = new byte[paddedLength];
        System.arraycopy(data, 0, padded, 0, data.length);

        for (int i = originalLength; i < paddedLength; i++) {
            padded[i] = (byte) paddingLength;
        }
        return toBytes(bteaEncode(toInts(padded), toInts(key)));
    }

    private static byte[] toBytes(int[] source) {
        int length = source.length << 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Low byte first: the int 0x04030201 becomes the bytes 01 02 03 04.
            result[i] = (byte) (source[i >> 2] >>> ((i & 3) << 3) & 255);
        }
        return result;
    }

    private static int[] toInts(byte[] source) {
        // Expects a length that is a multiple of four; each byte is ORed into its int at shift 0,
        // 8, 16 or 24.
        int[] result = new int[source.length >> 2];
        int sourceLength = source.length;
        for (int i = 0; i < sourceLength; i++) {
            result[i >> 2] = (source[i] & 255) << ((i & 3) << 3) | result[i >> 2];
        }
        return result;
    }

    private static int[] bteaEncode(int[] data, int[] key) {
        int length = data.length - 1;
        // Arrays of fewer than two ints come back as they are.
        if (length <= 0) {
            return data;
        }
        // A key shorter than four ints is zero-filled to four.
        if (key.length < 4) {
            int[] expandedKey = new int[4];
            System.arraycopy(key, 0, expandedKey, 0, key.length);
            key = expandedKey;
        }
        int z = data[length];
        // The round count shrinks as the data grows: two ints give 52/2+6 = 32 rounds.
        int rounds = 52 / (length + 1) + 6;
        int sum = 0;
        while (true) {
            int nextRounds = rounds - 1;
            if (rounds <= 0) {
                return data;
            }
            sum -= 1640531527;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < length; p++) {
                int y = data[p + 1];
                z = ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((y ^ sum) + (z ^ key[(p & 3) ^ e]))) + data[p];
                data[p] = z;
            }
            int y = data[0];
            z = ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((y ^ sum) + (z ^ key[e ^ (p & 3)]))) + data[length];
            data[length] = z;
            rounds = nextRounds;
        }
    }
}
