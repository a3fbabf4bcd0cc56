/*
 * Opens a file read-only and exposes it as a RandomSource. close, read and read(byte[],int,int)
 * come directly from RandomAccessFile.
 */
package org.test.flashtest.archive.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * RandomAccessFile wrapper for use as a RandomSource.
 */
public class FileRandomSource extends RandomAccessFile implements RandomSource {

	public FileRandomSource(File file) throws FileNotFoundException {
		super(file, "r");
	}

	public final int readInto(byte[] buffer, int numberOfBytes) throws IOException {
		assert numberOfBytes > 0 : numberOfBytes;
		// Either fills exactly numberOfBytes or throws EOFException, so the return value always
		// equals the request. The assert is checked only when assertions are enabled.
		readFully(buffer, 0, numberOfBytes);
		return numberOfBytes;
	}

	public final long getPosition() throws IOException {
		return getFilePointer();
	}

	public final void seekTo(long offset) throws IOException {
		seek(offset);
	}
}
