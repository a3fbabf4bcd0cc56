/*
 * Gives the archive parser a read-only, seekable stream over one file. Every method forwards to a
 * single RandomAccessFile, so seek, getPosition, the InputStream reads and the DataInput reads
 * share one file pointer. Callers position it with seek and test isAtEnd between records.
 * Multi-byte DataInput reads such as readInt are big-endian, so the little-endian archive fields
 * are read with readFully and decoded by ByteUtil.
 */
package org.test.flashtest.alz;

import java.io.DataInput;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class AlzFileReader extends InputStream implements DataInput {

	private RandomAccessFile file;

	/**
	 * 생성자
	 */
	public AlzFileReader(String filename) throws FileNotFoundException {
		// Mode r throws FileNotFoundException when the file is missing or cannot be read.
		file = new RandomAccessFile(filename, "r");
	}

	/**
	 * 파일 포인터를 이동시킨다.
	 */
	public final void seek(long pos) throws IOException {
		file.seek(pos);
	}

	/**
	 * 현재 파일 포인터 위치가 파일의 끝인지 여부
	 */
	public final boolean isAtEnd() {
		boolean r = false;
		try {
			r = file.getFilePointer() >= file.length();
		} catch (IOException e) {
			e.printStackTrace();
			// A failure to get the pointer or the length counts as the end, so parsing loops stop
			// instead of repeating.
			r = true;
		}
		return r;
	}

	public final long getPosition() throws IOException {
		return file.getFilePointer();
	}

	@Override
	public final int read() throws IOException {
		return file.read();
	}

	@Override
	public final int read(byte[] b) throws IOException {
		return file.read(b);
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		// InputStream.skip is not overridden, so skip, used to pass over entry data, reads through
		// this method.
		return file.read(b, off, len);
	}

	@Override
	public final void close() throws IOException {
		file.close();
	}

	@Override
	public final boolean readBoolean() throws IOException {
		return file.readBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		return file.readByte();
	}

	@Override
	public final char readChar() throws IOException {
		return file.readChar();
	}

	@Override
	public final double readDouble() throws IOException {
		return file.readDouble();
	}

	@Override
	public final float readFloat() throws IOException {
		return file.readFloat();
	}

	@Override
	public final void readFully(byte[] b) throws IOException {
		// Throws EOFException when the file ends before b is full, and the extractor turns that
		// into an error code.
		file.readFully(b);
	}

	@Override
	public final void readFully(byte[] b, int off, int len) throws IOException {
		file.readFully(b, off, len);
	}

	@Override
	public final int readInt() throws IOException {
		return file.readInt();
	}

	@Override
	public final String readLine() throws IOException {
		return file.readLine();
	}

	@Override
	public final long readLong() throws IOException {
		return file.readLong();
	}

	@Override
	public final short readShort() throws IOException {
		return file.readShort();
	}

	@Override
	public final String readUTF() throws IOException {
		return file.readUTF();
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		return file.readUnsignedByte();
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		return file.readUnsignedShort();
	}

	@Override
	public final int skipBytes(int n) throws IOException {
		return file.skipBytes(n);
	}

}
