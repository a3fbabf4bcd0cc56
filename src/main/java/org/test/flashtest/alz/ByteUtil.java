/*
 * Decodes little-endian integers from byte arrays for the archive parser. bytesToInt handles
 * widths of one to four bytes, and the other readers feed it fixed slices.
 */
package org.test.flashtest.alz;

public final class ByteUtil {
	private static int seed = 123;

	public static int readIntAt(byte[] data, int offset)
	{
		byte[] bytes = new byte[4];
		bytes[0] = data[offset];
		bytes[1] = data[(offset + 1)];
		bytes[2] = data[(offset + 2)];
		bytes[3] = data[(offset + 3)];
		return bytesToInt(bytes);
	}

	public static long toUnsignedLong(int value)
	{
		return value & 0xFFFFFFFFL;
	}

	/**
	 * Bytes 0x34, 0x12 give 0x1234, and a high byte of 0x80 or more gives a negative short.
	 */
	public static short readShortLE(byte[] data)
	{
		byte[] bytes = new byte[2];
		bytes[0] = data[0];
		bytes[1] = data[1];
		int high = (bytes[1] & 0xFF) << 8;
		return (short)(0xFF & bytes[0] | high);
	}

	/** Reads up to four bytes as a little-endian int. */
	public static int bytesToInt(byte[] data)
	{
		int result = 0;
		int count = Math.min(data.length, 4);
		int maxShift = (count - 1) * 8;
		for (int i = 0; i < count; i++)
		{
			int index = count - (i + 1);
			int value = data[index] & 0xFF;
			int shift = maxShift - i * 8;
			result |= value << shift;
		}
		return result;
	}
}
