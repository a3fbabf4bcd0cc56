/*
 * Reads and writes 16- and 32-bit values in little-endian order at an offset, lowest byte first.
 * For example, writeInt with 0x12345678 stores 78 56 34 12.
 */
package org.test.flashtest.archive.io;

public final class LittleEndian {
	public static final short readShort(byte[] data, int offset) {
		short n = 0;
		// The high byte is shifted in first and the low byte added after, so bytes 0xFF, 0x7F read
		// back as 0x7FFF.
		n = (short) ((short)(n+(short)(data[offset+1] & 0xff)) << 8);
		n += (short)(data[offset] & 0xff);
		return n;
	}
	
	public static final void writeInt(byte[] data, int offset, int value)
	{
		data[offset+3] = (byte)(value >>> 24);
		data[offset+2] = (byte)(value >>> 16);
		data[offset+1] = (byte)(value >>> 8);
		data[offset] = (byte)(value & 0xff);
	}
	
	public static final void writeShort(byte[] data, int offset, short value)
	{
		data[offset+1] = (byte)(value >>> 8);
		data[offset] = (byte)(value & 0xff);
	}

	public static final int readInt(byte[] data, int offset) {
		return ((data[offset+3] & 0xff) << 24) |
		((data[offset+2] & 0xff) << 16) |
		((data[offset+1] & 0xff) << 8) |
		(data[offset] & 0xff);
	}
	
	
}
