/*
 * Holds the three unsigned 32-bit values parsed from one central directory record.
 */
package org.test.flashtest.alz;

final class CentralDirectoryFields {
	private AlzExtractor owner;
	long versionMade;
	long versionNeeded;
	long externalAttrs;

	CentralDirectoryFields(AlzExtractor extractor) {
		this.owner = extractor;
	}

}
