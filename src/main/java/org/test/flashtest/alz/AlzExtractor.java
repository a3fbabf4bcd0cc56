/*
 * Parses an ALZ archive and writes its entries to disk. readArchive walks the file as a sequence
 * of 4-byte little-endian signatures. Each local header it meets becomes a FileEntry in
 * fileEntries, with its dataOffset recorded and its data skipped. extractEntry must run
 * afterwards: it seeks back to dataOffset, then copies stored data or inflates deflated data,
 * checking the CRC as it goes. Every step reports through the shared error field, which getError,
 * getErrorCode and getErrorMessage read.
 */
package org.test.flashtest.alz;

import android.util.Log;

import decorder.scapDec.InflaterEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class AlzExtractor
{
	/**
	 * getErrorMessage indexes this table by the ordinal of error, so the position of each message
	 * is tied to the order of the AlzError constants.
	 */
	private String[] errorMessages = { "no error", "general error",
			"can't open archive file", "can't open dest file or path",
			"corrupted file", "not alz file", "can't read signature",
			"can't read file", "error at read header",
			"invalid filename length", "invalid extrafield length",
			"can't read central directory structure head",
			"invalid filename size", "invalid extrafield size",
			"invalid filecomment size", "cant' read header",
			"memory allocation failed", "file read error", "inflate failed",
			"bzip2 decompress failed", "invalid file CRC",
			"unknown compression method", "iconv-can't open iconv",
			"iconv-invalid multisequence of characters",
			"iconv-incomplete multibyte sequence",
			"iconv-not enough space of buffer to convert", "iconv-etc",
			"password was not set", "invalid password", "user aborted" };
	/**
	 * Overwritten by each parse or extract step, so it holds the outcome of the most recent one.
	 */
	private AlzError error = AlzError.ERR_NOERR;
	private int reserved = 0;
	private int version = 1;
	private int maxNameLength = 12;
	private int methodStored = 1;
	private int methodDeflated = 2;
	private int maxExtraLength = 16;
	private int maxCommentLength = 32;
	private int flagNone = 0;
	private int flagEncrypted = 1;
	private int flagDescriptor = 2;
	private int flagStrong = 3;
	/**
	 * Field initializers run in order, so the three sizes below see 4096. Reads and writes use
	 * 4096-byte buffers, and extractStored doubles its read buffer to 8192.
	 */
	private int chunkSize = 4096;
	private int readChunkSize = this.chunkSize;
	private int writeChunkSize = this.chunkSize;
	private int inflateBufferSize = this.chunkSize * 2;
	public String password = "";
	private int passwordBufferSize = 512;
	/**
	 * setPassword copies at most 512 characters here, while passwordLength keeps the full length
	 * of the string.
	 */
	private char[] passwordChars = new char[this.passwordBufferSize];
	private int passwordLength = 0;
	private boolean busy;
	/**
	 * These values are compared with the int that readSignature builds from four little-endian
	 * bytes.
	 */
	private int alzHeaderSig = 22694977;
	private int localHeaderSig = 22694978;
	private int centralHeaderSig = 22694979;
	private int endSig = 39472195;
	public String destPath = "C:\\Temp\\";
	public ArrayList fileEntries = new ArrayList();
	/**
	 * readLocalHeader sets these to true when any entry's flags have bit 0x1 or 0x8, and nothing
	 * here sets them back, so once an archive is read they describe the whole archive.
	 */
	private boolean encrypted;
	private boolean hasDataDescriptor;

	public AlzExtractor()
	{
	}

	/**
	 * Copies entry.compressedSize bytes from entry.dataOffset to destFile unchanged, feeding each
	 * chunk to a CRC-32. Chunks are at most 8192 bytes, so 10000 bytes go as 8192 and then 1808. A
	 * read failure stops the copy with ERR_CANT_READ_FILE. Otherwise the result is true only when
	 * the computed CRC equals entry.crc. An empty entry leaves crc at 0, so it passes only if the
	 * stored CRC is 0.
	 */
	private boolean extractStored(AlzFileReader reader,
			File destFile, FileEntry entry) throws IOException
	{
		long crc = 0L;
		boolean result = false;
		FileOutputStream out = null;
		byte[] inputBuffer = new byte[this.readChunkSize * 2];
		long count = 0;
		reader.seek(entry.dataOffset);
		long remaining = entry.compressedSize;
		Crc32Calc crcCalc = new Crc32Calc();
		// The output file is created or truncated before the loop, so a failed copy leaves a
		// partial file on disk.
		out = new FileOutputStream(destFile);
		this.error = AlzError.ERR_NOERR;
		try
		{
			while (remaining > 0L)
			{
				if (remaining < inputBuffer.length)
					count = remaining;
				else
					count = inputBuffer.length;
				try
				{
					reader.readFully(inputBuffer, 0, (int) count);
				} catch (Exception e)
				{
					error = AlzError.ERR_CANT_READ_FILE;
					break;
				}
				crcCalc.update(inputBuffer, 0, (int) count);
				crc = crcCalc.getValue();
				out.write(inputBuffer, 0, (int) count);
				remaining -= count;
			}
		} finally
		{
			out.close();
		}
		this.busy = false;
		if (this.error == AlzError.ERR_NOERR)
		{
			if (entry.crc == crc)
				result = true;
			else
				this.error = AlzError.ERR_INVALID_FILE_CRC;
		}
		return result;
	}

	/**
	 * Reads the next four bytes as a little-endian int. On a read failure it records
	 * ERR_CANT_READ_SIG and returns 0, which readArchive handles like a zero signature.
	 */
	private int readSignature(AlzFileReader reader)
	{
		int result = 0;
		byte[] data = new byte[4];
		try
		{
			reader.readFully(data);
			result = ByteUtil.bytesToInt(data);
		} catch (IOException e)
		{
			e.printStackTrace();
			this.error = AlzError.ERR_CANT_READ_SIG;
		}
		return result;
	}

	/**
	 * Inflates entry.compressedSize bytes read from entry.dataOffset into destFile. It runs a
	 * CRC-32 over the output and compares it with entry.crc at the end. Compressed input goes in
	 * at most 4096 bytes at a time, and output is drained through a 4096-byte buffer. Returns
	 * false on a read error or a CRC mismatch.
	 */
	private boolean extractDeflated(AlzFileReader reader, File destFile,
			FileEntry entry) throws IOException
	{
		byte[] inputBuffer = new byte[this.readChunkSize];
		byte[] outputBuffer = new byte[this.writeChunkSize];
		long crc = 0L;
		long remaining = entry.compressedSize;
		reader.seek(entry.dataOffset);
		this.error = AlzError.ERR_NOERR;
		Crc32Calc crcCalc = new Crc32Calc();
		FileOutputStream out = new FileOutputStream(destFile);
		InflaterEx inflater = new InflaterEx(true);
		this.error = AlzError.ERR_NOERR;
		int finished = 0;
		try
		{
			// The loop runs until the inflater reports finished, a compressed read fails or the input
			// runs out before the stream ends.
			while ((finished == 0) && (this.error == AlzError.ERR_NOERR))
			{
				int count;
				// feed the inflater with the next compressed chunk once it has consumed its input
				if ((inflater.getRemaining() == 0) && (remaining > 0L))
				{
					count = chunkSize;
					if (remaining < count)
						count = (int) remaining;
					if (count == 0)
						break;
					try
					{
						reader.readFully(inputBuffer, 0, count);
					} catch (Exception e)
					{
						this.error = AlzError.ERR_CANT_READ_FILE;
						break;
					}
					remaining -= count;
					inflater.setInput(inputBuffer, 0, count);
				}
				// The output length is the change in getTotalOut around the inflate call, and that
				// count drives both the CRC update and the write.
				long totalBefore = inflater.getTotalOut();
				count = inflater.inflate(outputBuffer, 0, outputBuffer.length);
				if (count < 0)
				{
					Log.e("SwfViewer", "\ubb54\uac00 \uc5d0\ub7ec \ubc1c\uc0dd\ud568...");
					break;
				}
				long totalAfter = inflater.getTotalOut();
				count = (int) (totalAfter - totalBefore);
				crcCalc.update(outputBuffer, 0, count);
				crc = crcCalc.getValue();
				out.write(outputBuffer, 0, count);
				finished = inflater.finished() ? 1 : 0;
				// With nothing produced, no compressed bytes left and the inflater asking for
				// input, no further pass can make progress, so the loop stops and the CRC check
				// decides the result.
				if ((finished == 0) && (count == 0) && (remaining == 0L) && inflater.needsInput())
					break;
			}
		} finally
		{
			// Runs even when a read or write throws, so the inflater is released and the output
			// file closed in every case.
			inflater.end();
			out.close();
		}
		if (this.error == AlzError.ERR_NOERR)
		{
			if (entry.crc == crc)
				return true;
			else
				this.error = AlzError.ERR_INVALID_FILE_CRC;
		}
		return false;
	}

	/**
	 * Consumes the four bytes that follow the archive signature without interpreting them. A short
	 * read returns false and leaves error unchanged.
	 */
	private static boolean skipSignatureHeader(AlzFileReader reader)
	{
		byte[] data = new byte[4];
		boolean ok = true;
		try
		{
			reader.readFully(data);
		} catch (IOException e)
		{
			ok = false;
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Parses one local file header after its signature. It reads a fixed 9-byte block: a 2-byte
	 * name length, the attribute, a 4-byte time at offset 3, the flags at offset 7 and one extra
	 * byte. If the upper nibble of the flags is nonzero, it then reads the method, a flag byte, a
	 * 4-byte CRC and two size fields of that width. The EUC-KR name follows. It records where the
	 * data starts and skips compressedSize bytes so the next signature lines up. Any exception
	 * sets ERR_AT_READ_HEADER, and only a fully read entry is added.
	 */
	private boolean readLocalHeader(AlzFileReader reader)
	{
		boolean ok = true;
		FileEntry entry = new FileEntry(this);
		HeaderInfo header = entry.header;
		byte[] headerBytes = new byte[9];
		try
		{
			reader.readFully(headerBytes);
			header.fileNameLength = ByteUtil.readShortLE(headerBytes);
			header.fileAttribute = (0xFF & headerBytes[2]);
			header.time = ByteUtil.readIntAt(headerBytes, 3);
			header.flags = (0xFF & headerBytes[7]);
			header.extra[0] = headerBytes[8];
			if ((header.flags & 0x1) != 0)
				this.encrypted = true;
			if ((header.flags & 0x8) != 0)
				this.hasDataDescriptor = true;
			// the upper nibble of the flags gives the byte width of the size fields
			int sizeWidth = header.flags / 16;
			// For example, flags 0x41 give width 4 and mark the entry encrypted. Flags below 16
			// give width 0, leaving the method, CRC and both sizes at 0, so nothing is skipped.
			if (sizeWidth > 0)
			{
				entry.compressionMethod = (0xFF & reader.readByte());
				entry.flagByte = (0xFF & reader.readByte());
				byte[] crcBytes = new byte[4];
				reader.readFully(crcBytes);
				entry.crc = ByteUtil.toUnsignedLong(ByteUtil.bytesToInt(crcBytes));
				// The size fields are sizeWidth bytes wide, little-endian. For example, width 2 with bytes
				// 0x10, 0x27 gives 10000. Widths above four keep only the first four bytes.
				byte[] compressedSizeBytes = new byte[sizeWidth];
				reader.readFully(compressedSizeBytes);
				entry.compressedSize = ByteUtil.toUnsignedLong(ByteUtil.bytesToInt(compressedSizeBytes));
				byte[] uncompressedSizeBytes = new byte[sizeWidth];
				reader.readFully(uncompressedSizeBytes);
				entry.uncompressedSize = ByteUtil.toUnsignedLong(ByteUtil.bytesToInt(uncompressedSizeBytes));
			}
			byte[] nameBytes = new byte[header.fileNameLength];
			reader.readFully(nameBytes);
			entry.fileName = new String(nameBytes, "EUC-KR");
			boolean entryEncrypted = (header.flags & 0x1) != 0;
			// An encrypted entry carries 12 more bytes before its data, and they are consumed
			// here.
			if (entryEncrypted)
				reader.read(new byte[12]);
			// extractEntry later seeks to this position, so it must be taken after the name and
			// any encryption bytes have been read.
			entry.dataOffset = reader.getPosition();
			reader.skip(entry.compressedSize);
			this.fileEntries.add(entry);
			Log.d("SwfViewer", entry.fileName);
		} catch (Exception e)
		{
			ok = false;
			this.error = AlzError.ERR_AT_READ_HEADER;
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Reads the 12 bytes after a central directory signature as three little-endian unsigned
	 * 32-bit values into a local CentralDirectoryHeader, which moves the reader past the record. A
	 * short read sets ERR_CANT_READ_CENTRAL_DIRECTORY_STRUCTURE_HEAD and returns false.
	 */
	private boolean readCentralHeader(AlzFileReader reader)
	{
		boolean ok = true;
		CentralDirectoryHeader centralHeader = new CentralDirectoryHeader(
				this);
		byte[] data = new byte[12];
		try
		{
			reader.readFully(data);
			centralHeader.fields.versionMade = ByteUtil.toUnsignedLong(ByteUtil.readIntAt(data, 0));
			centralHeader.fields.versionNeeded = ByteUtil.toUnsignedLong(ByteUtil.readIntAt(data, 4));
			centralHeader.fields.externalAttrs = ByteUtil.toUnsignedLong(ByteUtil.readIntAt(data, 8));
		} catch (IOException e)
		{
			ok = false;
			this.error = AlzError.ERR_CANT_READ_CENTRAL_DIRECTORY_STRUCTURE_HEAD;
			e.printStackTrace();
		}
		return ok;
	}

	public final AlzError getError()
	{
		return this.error;
	}

	/**
	 * A null value throws at value.length(). A 600-character string gives passwordLength 600, with
	 * only the first 512 characters stored.
	 */
	public final void setPassword(String value)
	{
		this.passwordLength = value.length();
		for (int i = 0; (i < value.length())
				&& (i < this.passwordChars.length); i++)
			this.passwordChars[i] = value.charAt(i);
	}

	/**
	 * Walks the archive from the reader's current position, dispatching on each signature. It
	 * stops when the file ends, when a signature of 1 appears, or when a step fails. It returns
	 * true only when the walk completes, and on failure error names the cause. Entries are
	 * appended to fileEntries, so a second call on the same extractor adds them again.
	 */
	public final boolean readArchive(AlzFileReader reader)
			throws IOException
	{
		boolean ok = false;
		int headerSeen = 0;
		while (!reader.isAtEnd())
		{
			int signature = readSignature(reader);
			if (signature == 1)
				break;
			if (signature == 0)
			{
				// A zero signature after an alzHeaderSig record means corruption, while at the
				// start it means the file is not this format.
				if (headerSeen != 0)
					this.error = AlzError.ERR_CORRUPTED_FILE;
				else
					this.error = AlzError.ERR_NOT_ALZ_FILE;
				return ok;
			}
			if (signature == this.alzHeaderSig)
			{
				headerSeen = 1;
				ok = skipSignatureHeader(reader);
			} else if (signature == this.localHeaderSig)
			{
				ok = readLocalHeader(reader);
			} else if (signature == this.centralHeaderSig)
			{
				ok = readCentralHeader(reader);
			} else if (signature == this.endSig)
			{
				// The end signature has no body here, and the loop goes on while bytes remain.
				ok = true;
			} else
			{
				this.error = AlzError.ERR_CORRUPTED_FILE;
				return ok;
			}
			// Each record reader has set error by now, except skipSignatureHeader, which leaves it
			// as it was.
			if (!ok)
				return ok;
			if (reader.isAtEnd())
			{
				break;
			}
		}
		return true;
	}

	/**
	 * Writes one entry below contentPath. It seeks the reader to the entry's data, so the reader
	 * must be open on the archive that readArchive parsed. An empty name, or a path that leads
	 * outside contentPath, returns false with ERR_GENERAL. Otherwise it returns true, and error
	 * holds the outcome: ERR_NOERR, a read or CRC error from the copy, or
	 * ERR_UNKNOWN_COMPRESSION_METHOD.
	 */
	public final boolean extractEntry(AlzFileReader reader,
			String contentPath, FileEntry entry)
			throws IOException
	{
		if ((entry.fileName == null) || (entry.fileName.length() == 0))
		{
			this.error = AlzError.ERR_GENERAL;
			return false;
		}
		String entryPath = contentPath + File.separator + entry.fileName;

		// Both the text test and the canonical-path test must pass. The canonical comparison also
		// resolves symbolic links and redundant separators, and it can throw IOException.
		if ((entryPath.indexOf("../") < 0) && (entryPath.indexOf("..\\") < 0)
				&& isInsideFolder(new File(contentPath + File.separator), new File(entryPath)))
		{
			this.error = AlzError.ERR_NOERR;
			// Entries with bit 0x10 set in the attributes are only created as directories, and no data
			// is read for them.
			if ((entry.header.fileAttribute & 0x10) != 0)
			{
				File dir = new File(entryPath);
				dir.mkdirs();
				return true;
			}
			File destFile = new File(entryPath);
			// Parent folders for nested names such as a/b/c.txt are created before the file is
			// opened.
			destFile.getParentFile().mkdirs();
			if ((entry.compressionMethod == 0))
			{
				extractStored(reader, destFile, entry);
			} else if ((entry.compressionMethod == 1))
			{
				return true;
			} else if ((entry.compressionMethod == 2))
			{
				extractDeflated(reader, destFile, entry);
			} else
			{
				this.error = AlzError.ERR_UNKNOWN_COMPRESSION_METHOD;
			}
			return true;
		}
		this.error = AlzError.ERR_GENERAL;

		return false;
	}

	/**
	 * Compares canonical paths: the target is inside when it equals base or starts with base plus
	 * a separator. The added separator keeps /data/out2 from counting as inside /data/out. Throws
	 * IOException when either path cannot be resolved.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath))
			return true;
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return targetPath.startsWith(basePath);
	}

	/** @return the error code ordinal */
	public final int getErrorCode() {
		return error.ordinal();
	}

	/** @return the error message string */
	public final String getErrorMessage() {
		// Falls back to an empty string when the ordinal has no entry in errorMessages.
		String msg = "";
		int code = error.ordinal();
		if (code >= 0 && code < errorMessages.length) {
			msg = errorMessages[code];
		}
		return msg;
	}
	
	/**
	 * True once readArchive has met any local header whose flags have bit 0x1 set.
	 */
	public final boolean isEncrypted()
	{
		return this.encrypted;
	}
}
