/*
 * Parses a GIF block by block and draws each image onto one shared ARGB canvas, taking a bitmap of
 * the canvas after every image. A graphic control extension sets the delay, disposal and
 * transparent index for the next image, and those reset once it is drawn. The previous frame's
 * disposal runs just before the next image is drawn: its rect is cleared to transparent, or the
 * canvas saved before it was drawn is put back. Call read before the getters; read closes the
 * stream it is given.
 */
package org.test.flashtest.viewer.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes every frame of a GIF (87a/89a, LZW) into full-canvas ARGB bitmaps with their delays.
 * Reading stops early when running or active is cleared.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/** Canvas size; 0 when nothing was decoded. */
	public int width, height;
	/**
	 * Checked once per top-level block, so clearing either flag from another thread stops decoding
	 * after the current block and keeps the frames already made.
	 */
	public volatile boolean running = true, active = true;

	private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private final ArrayList<Integer> delays = new ArrayList<Integer>();
	private InputStream in;
	private int[] globalTable, canvas;
	private int bgIndex, delay, disposal, transIndex = -1;
	private final byte[] block = new byte[256];

	/**
	 * Any IOException, including an early end of data, gives STATUS_FORMAT_ERROR but keeps the
	 * frames decoded before it, so a truncated file can still yield frames.
	 */
	public int read(InputStream is) {
		int status = STATUS_OK;
		if (is == null) {
			status = STATUS_OPEN_ERROR;
		} else {
			in = new BufferedInputStream(is);
			try {
				readContents();
			} catch (IOException e) {
				status = STATUS_FORMAT_ERROR;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		if (frames.isEmpty()) {
			width = height = 0;
		}
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** Delay of frame n in ms, 100 when the file gives none. */
	public int getDelay(int n) {
		return n >= 0 && n < delays.size() ? delays.get(n) : -1;
	}

	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	private void readContents() throws IOException {
		if (!"GIF".equals(new String(readBytes(6), "ISO-8859-1").substring(0, 3))) {
			throw new IOException("not a GIF");
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		bgIndex = readByte();
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The low three bits give the table size as 2 << n: n = 0 gives 2 colours, n = 7 gives
			// 256.
			globalTable = readColorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
		int lastDisposal = 0;
		int[] lastRect = null, saved = null;
		while (running && active) {
			int code = readByte();
			if (code == 0x2C) {
				// image: first undo the previous frame as its disposal method asks
				if (lastDisposal == 2 && lastRect != null) {
					fillRect(lastRect, 0);
				} else if (lastDisposal == 3 && saved != null) {
					canvas = saved;
				}
				// When this image asks for restore-to-previous (disposal 3), the canvas is copied
				// before drawing, so the next image can put back what lay under it.
				saved = disposal == 3 ? canvas.clone() : null;
				lastRect = readImage();
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				delays.add(delay > 0 ? delay : 100);
				lastDisposal = disposal;
				delay = disposal = 0;
				transIndex = -1;
			} else if (code == 0x21) {
				if (readByte() == 0xF9) {
					// graphic control extension
					readBlock();
					// The 4-byte body holds disposal in bits 2-4 of the packed byte and the delay
					// in hundredths of a second. Bytes 0x0A 0x00 give 10, stored as 100 ms. When
					// bit 0 is set, the fourth byte is the transparent index.
					disposal = (block[0] >> 2) & 7;
					delay = ((block[1] & 0xFF) | (block[2] & 0xFF) << 8) * 10;
					transIndex = (block[0] & 1) != 0 ? block[3] & 0xFF : -1;
				}
				// For a control extension this reads only the zero terminator; for any other
				// extension it skips all of its data.
				skipBlocks();
			} else if (code == 0x3B) {
				break;
			} else if (code != 0) {
				throw new IOException("bad block " + code);
			}
		}
	}

	/** Decodes one image onto the canvas and returns its rect {x, y, w, h}. */
	private int[] readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			throw new IOException("no color table");
		}
		byte[] pixels = decodePixels(iw * ih);
		boolean interlaced = (packed & 0x40) != 0;
		int pass = 0, step = 8, line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlaced) {
				// Rows come in the four interlace passes: every 8th row from 0, every 8th from 4,
				// every 4th from 2, then every 2nd from 1. A 5-row image lands at rows 0, 4, 2, 1,
				// 3.
				while (line >= ih && pass < 3) {
					pass++;
					step = pass == 1 ? 8 : 8 >> (pass - 1);
					line = pass == 1 ? 4 : 4 >> (pass - 1);
				}
				y = line;
				line += step;
			}
			y += iy;
			if (y >= height) {
				continue;
			}
			for (int col = 0; col < iw && ix + col < width; col++) {
				int index = pixels[row * iw + col] & 0xFF;
				// Transparent pixels leave what the canvas already holds, and indices past the
				// table are ignored.
				if (index != transIndex && index < table.length) {
					canvas[y * width + ix + col] = table[index];
				}
			}
		}
		return new int[] { ix, iy, iw, ih };
	}

	private void fillRect(int[] r, int color) {
		for (int y = r[1]; y < r[1] + r[3] && y < height; y++) {
			for (int x = r[0]; x < r[0] + r[2] && x < width; x++) {
				canvas[y * width + x] = color;
			}
		}
	}

	/** LZW-decodes the image data sub-blocks into npix color indices. */
	private byte[] decodePixels(int npix) throws IOException {
		byte[] pixels = new byte[npix];
		int minSize = readByte();
		// With a minimum code size of 8, clear is 256, end is 257, the first new code is 258 and
		// codes start 9 bits wide.
		int clear = 1 << minSize, eoi = clear + 1, avail = clear + 2;
		int codeSize = minSize + 1, codeMask = (1 << codeSize) - 1, old = -1, first = 0;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096], stack = new byte[4097];
		for (int c = 0; c < clear && c < 4096; c++) {
			suffix[c] = (byte) c;
		}
		int datum = 0, bits = 0, count = 0, bi = 0, top = 0, pi = 0;
		boolean ended = false;
		decode: while (pi < npix) {
			if (top == 0) {
				// Bits are taken LSB-first across the sub-blocks. A zero-size sub-block ends the
				// data and leaves the remaining pixels at index 0.
				while (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						bi = 0;
						if (count == 0) {
							ended = true;
							break decode;
						}
					}
					datum |= (block[bi++] & 0xFF) << bits;
					bits += 8;
					count--;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minSize + 1;
					codeMask = (1 << codeSize) - 1;
					avail = clear + 2;
					old = -1;
					continue;
				}
				if (code == eoi || code > avail) {
					break;
				}
				if (old == -1) {
					first = suffix[code] & 0xFF;
					stack[top++] = (byte) first;
					old = code;
					continue;
				}
				int in = code;
				// This code is the one being defined right now, so its string is the previous
				// string plus that string's first byte.
				if (code == avail) {
					stack[top++] = (byte) first;
					code = old;
				}
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				if (avail < 4096) {
					prefix[avail] = (short) old;
					suffix[avail] = (byte) first;
					avail++;
					// Codes widen when the next free code needs another bit, e.g. from 9 to 10
					// bits when avail reaches 512, and never past 12 bits.
					if ((avail & codeMask) == 0 && avail < 4096) {
						codeSize++;
						codeMask = (1 << codeSize) - 1;
					}
				}
				old = in;
			}
			pixels[pi++] = stack[--top];
		}
		// If all npix pixels were filled before the terminator, the leftover sub-blocks are
		// skipped so that reading resumes at the next block.
		if (!ended) {
			skipBlocks();
		}
		return pixels;
	}

	private int[] readColorTable(int n) throws IOException {
		byte[] c = readBytes(3 * n);
		int[] table = new int[n];
		for (int i = 0; i < n; i++) {
			table[i] = 0xFF000000 | (c[3 * i] & 0xFF) << 16 | (c[3 * i + 1] & 0xFF) << 8 | (c[3 * i + 2] & 0xFF);
		}
		return table;
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: bytes 0x40 0x01 give 320.
		return readByte() | readByte() << 8;
	}

	private byte[] readBytes(int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0, r; off < n; off += r) {
			if ((r = in.read(b, off, n - off)) < 0) {
				throw new EOFException();
			}
		}
		return b;
	}

	/** Reads one sub-block into block and returns its size (0 = terminator). */
	private int readBlock() throws IOException {
		int n = readByte();
		System.arraycopy(readBytes(n), 0, block, 0, n);
		return n;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
		}
	}
}
