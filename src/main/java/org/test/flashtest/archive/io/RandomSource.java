/*
 * Describes a seekable byte source that RangeInputStream reads from, positioned explicitly through
 * seekTo and getPosition.
 */
package org.test.flashtest.archive.io;

import java.io.IOException;

public interface RandomSource {
	int readInto(byte[] buffer, int numberOfBytes) throws IOException;

	long getPosition() throws IOException;

	void seekTo(long offset) throws IOException;

	void close() throws IOException;
	int read() throws IOException;
	int read(byte[] buffer, int offset, int length) throws IOException;
}
