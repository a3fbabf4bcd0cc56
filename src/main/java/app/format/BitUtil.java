/*
 * Extracts single bits and bit fields that may cross byte boundaries from byte data.
 */
package app.format;

public final class BitUtil {

    public static int bitAt(byte byteValue, int bitPosition) {
        // Bit 0 is least significant; positions outside 0..7 log an error and return 0.
        if (bitPosition >= 0 && bitPosition < 8) {
            return (byteValue >> bitPosition) & 0x01;
        }
        System.err.println("에러:" + bitPosition);
        return 0;
    }

    public static int readBits(byte[] data, int bitOffset, int bitCount) {
        if (bitCount <= 0 || bitCount > 32) {
            throw new IllegalArgumentException("Number of bits must be in the range 1..32.");
        }
        int startIndex = bitOffset >> 3;
        // With fewer than 5 bytes left, the missing low bytes read as zero.
        int prefix = data.length - startIndex > 5 ? 0 : (5 - (data.length - startIndex)) * 8;
        long value = 0;
        for (int i = 40; i > prefix; i -= 8) {
            long byteValue = data[startIndex++] & 0xFF;
            value |= byteValue << (i - 8);
        }
        // Shifting left by 24 plus the in-byte offset drops the leading bits, then the unsigned
        // right shift keeps bitCount bits: bytes AB CD at offset 4, count 8 give BC.
        value = value << 24 + bitOffset % 8 >>> 64 - bitCount;
        return (int) value;
    }
}
