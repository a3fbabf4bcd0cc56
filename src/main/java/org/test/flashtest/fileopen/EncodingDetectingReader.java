package org.test.flashtest.fileopen;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * A {@link Reader} implementation that detects the byte order mark to determine the character encoding.
 */
public final class EncodingDetectingReader extends Reader {

	/** The reader to wrap. */
	private final InputStreamReader reader;

	/**
	 * Creates a new reader from the specified stream, using the given encoding as a default.
	 * 
	 * @param in
	 *            The stream to wrap.
	 * @param defaultEncoding
	 *            The name of the encoding to use if one cannot be detected, or {@code null}.
	 */
	public EncodingDetectingReader(InputStream in, String defaultEncoding) {
		super();
		// Four bytes cover the longest byte order mark. The pushback buffer has the same size, so
		// every byte read can be returned.
		byte b[] = new byte[4];
		PushbackInputStream pin = new PushbackInputStream(in, b.length);
		String encoding = defaultEncoding;
		try {
			// read is -1 on an empty stream and may be under 4; unfilled slots stay zero.
			int read = pin.read(b, 0, b.length);
			int n = read;
			if (b[0] == (byte) 0xef && b[1] == (byte) 0xbb && b[2] == (byte) 0xbf) {
				encoding = "UTF-8";
				// n becomes the count of bytes after the mark. For example, read 4 with a UTF-8
				// mark leaves n at 1, and only b[3] is pushed back.
				n -= 3;
			} else if (b[0] == (byte) 0xfe && b[1] == (byte) 0xff) {
				encoding = "UTF-16BE";
				n -= 2;
			} else if (b[0] == (byte) 0xff && b[1] == (byte) 0xfe
					&& (b[2] != (byte) 0x00 || b[3] != (byte) 0x00)) {
				encoding = "UTF-16LE";
				n -= 2;
			} else if (b[0] == (byte) 0x00 && b[1] == (byte) 0x00 && b[2] == (byte) 0xfe
					&& b[3] == (byte) 0xff) {
				encoding = "UTF-32BE";
				n -= 4;
			} else if (b[0] == (byte) 0xff && b[1] == (byte) 0xfe && b[2] == (byte) 0x00
					&& b[3] == (byte) 0x00) {
				encoding = "UTF-32LE";
				n -= 4;
			}
			if (n > 0) {
				// The mark itself is not pushed back, so the wrapped reader never sees it.
				pin.unread(b, (read - n), n);
			} else if (n < -1) {
				pin.unread(b, 0, 0);
			}
			// A null encoding uses the platform default charset. An unknown name throws
			// UnsupportedEncodingException, which is an IOException.
			reader = encoding == null ? new InputStreamReader(pin) : new InputStreamReader(pin, encoding);
		} catch (IOException e) {
			// The checked exception escapes unwrapped, though the constructor declares none.
			throw EncodingDetectingReader.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public final void close() {
		try {
			reader.close();
		} catch (IOException e) {
			throw EncodingDetectingReader.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public final int read(char[] cbuf, int off, int len) throws IOException {
		return reader.read(cbuf, off, len);
	}

	/** Rethrows a checked exception unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
