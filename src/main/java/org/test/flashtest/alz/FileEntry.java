/*
 * Holds one archive entry as read from its local header, including dataOffset, where extraction
 * seeks to copy or inflate the data.
 */
package org.test.flashtest.alz;

public final class FileEntry {
	private AlzExtractor owner;
	HeaderInfo header;
	int compressionMethod;
	int flagByte;
	long crc;
	public long compressedSize;
	public long uncompressedSize;// file size
	public String fileName;
	private int[] buffer;
	long dataOffset;

	public FileEntry(AlzExtractor extractor) {
		this.owner = extractor;
		this.header = new HeaderInfo(extractor);
		this.buffer = new int[12];
	}
}
