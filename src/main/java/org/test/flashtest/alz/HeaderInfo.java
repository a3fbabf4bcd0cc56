/*
 * Holds the fixed nine-byte local header fields, with the last byte kept in extra.
 */
package org.test.flashtest.alz;

final class HeaderInfo {
	private AlzExtractor owner;
	HeaderInfo(AlzExtractor extractor) {
		this.owner = extractor;
		this.extra = new byte[1];
	}

	int fileNameLength;
	byte[] extra;
	int fileAttribute;
	int time;
	int flags;
}
