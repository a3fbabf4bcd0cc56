package org.test.flashtest.alz;

/**
 * This holds the three fields read by readCentralHeader, and it is not kept after parsing.
 */
final class CentralDirectoryHeader {
	CentralDirectoryFields fields;
	private AlzExtractor owner;

	public CentralDirectoryHeader(AlzExtractor alzArchive) {
		this.owner = alzArchive;
		this.fields = new CentralDirectoryFields(alzArchive);
	}
}
