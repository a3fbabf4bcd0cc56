package org.test.flashtest.alz;

/**
 * This holds the raw fields of one entry header, and extra holds exactly one byte.
 */
final class HeaderInfo {
	private AlzExtractor owner;
	HeaderInfo(AlzExtractor alzArchive) {
		this.owner = alzArchive;
		this.extra = new byte[1];
	}

	int version;
	byte[] extra;
	int method;
	int time;
	int flags;
}
