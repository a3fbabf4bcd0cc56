/*
 * Offers stateless checksum updates: callers pass in the running value and get the next one back,
 * with no initial or final inversion applied.
 */
package org.test.flashtest.archive.crc;

public final class ChecksumUtil {
	private static final int[] crcTable = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int j = 8; --j >= 0;) {
				if ((crc & 0x00000001) != 0) {
					crc = (crc >>> 1) ^ 0xedb88320;
				} else {
					crc = crc >>> 1;
				}
			}
			crcTable[i] = crc;
		}
	}
	
	private ChecksumUtil()
	{
		
	}

	public static int updateCrc(int crc, byte[] bytes, int offset, int length) {
		// Length is clamped to the bytes after offset, so an oversized length stops at the end of
		// the array.
		length = Math.min(bytes.length - offset, length);
		for (int i = 0; i < length; i++) {
			crc = (crc >>> 8) ^ crcTable[(bytes[offset + i] ^ crc) & 0x000000ff];
		}
		return crc;
	}
	
	public static short updateChecksum16(short crc, byte[] bytes, int length) {
		length = Math.min(bytes.length, length);
		for (int i = 0; i < length; i++) {
			// Each byte is added and the 16-bit sum is rotated left by one, so a sum of 0x8001
			// becomes 0x0003.
			crc = (short) ((crc + (short) (bytes[i] & 0xff)) & ~0);
			crc = (short) (((crc & 0xffff) >>> 15 | crc << 1) & ~0);
		}
		return crc;
	}
}
