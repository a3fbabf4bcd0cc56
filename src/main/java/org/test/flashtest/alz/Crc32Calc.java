/*
 * Computes a running CRC-32 with the reflected polynomial 0xedb88320, using a 256-entry table
 * built once when the class loads.
 */
package org.test.flashtest.alz;

public final class Crc32Calc {
	private static int[] crcTable;

	private int value = 0;

	static {
		crcTable = new int[256];
		for (int n = 0; n < 256; n++) {
			int c = n;
			int k = 8;
			while (--k >= 0) {
				if ((c & 1) != 0) {
					c = 0xedb88320 ^ (c >>> 1);
				} else {
					c = (c >>> 1);
				}
			}
			crcTable[n] = c;
		}
	}

	public final long getValue() {
		return (long) value & 0xffffffffL;
	}

	public final void update(byte[] buf, int off, int len) {
		// value is kept complemented, so it is inverted before each pass and again after. Repeated
		// calls continue one checksum, and a new instance over no data returns 0.
		int c = ~value;
		while (--len >= 0) {
			c = crcTable[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);
		}
		value = ~c;
	}

}
