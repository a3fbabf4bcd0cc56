package org.test.flashtest.archive.error;

/** Lists the error codes for errors thrown by the archive reader */
public enum RarErrorCode {
	/** The operation is not implemented */
	notImplementedYet,
	/** Thrown if the CRC value in the file doesn't match the CRC computed on the data. This normally means the archive is damaged. */
	crcError,
	/** This archive is not a Rar archive */
	notRarArchive,
	/** This archive contains an error */
	badRarArchive,
	/** An unkown error */
	unkownError, headerNotInArchive, wrongHeaderType, /** An I/O error occured */ ioError, rarEncryptedException
}
