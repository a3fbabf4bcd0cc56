/*
 * Pairs one central directory record's parsed fields with the AlzExtractor that read it.
 */
package org.test.flashtest.alz;

final class CentralDirectoryHeader {
	CentralDirectoryFields fields;
	private AlzExtractor owner;

	public CentralDirectoryHeader(AlzExtractor extractor) {
		this.owner = extractor;
		this.fields = new CentralDirectoryFields(extractor);
	}
}
