/*
 * Checks BinaryReader's byte-order reads, FileDataSource's short read at end of file and
 * BitUtil.readBits, using small files written to a temporary folder.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinaryReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FileDataSource source(byte... bytes) throws Exception {
		File f = tmp.newFile();
		FileOutputStream os = new FileOutputStream(f);
		os.write(bytes);
		os.close();
		return new FileDataSource(f);
	}

	@Test
	public void readsTheByteOrdersTheyName() throws Exception {
		// readUIntBE takes 12 34 56 78 as 0x12345678, then readUShort takes FE FF little-endian as
		// 0xFFFE.
		FileDataSource ds = source((byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78, (byte) 0xFE, (byte) 0xFF);
		assertEquals(0x12345678L, BinaryReader.readUIntBE(ds));
		assertEquals(0xFFFE, BinaryReader.readUShort(ds));
		ds.seek(0);
		assertEquals(0x78563412L, BinaryReader.readUInt(ds));
		assertEquals(0xFEFF, BinaryReader.readUShortBE(ds));
		// the At forms read at a position and put the position back
		assertEquals(0x12345678, BinaryReader.readIntAt(ds, 0));
		// All six bytes were consumed before readIntAt, so the position is still 6 after it.
		assertEquals(6, ds.getPosition());
		ds.close();
	}

	@Test
	public void shortReadAtTheEndGivesWhatIsLeft() throws Exception {
		FileDataSource ds = source((byte) 1, (byte) 2);
		ds.seek(1);
		// From position 1 only one byte remains, so asking for four returns one.
		assertEquals(1, ds.read(4).length);
		ds.close();
	}

	@Test
	public void readBitsTakesAFifthBytePastTheOffset() {
		// Bits 1 to 32 are read with the first bit as most significant, so only the top bit of the
		// fifth byte is set and it lands in the lowest place, giving 1.
		byte[] data = {(byte) 0x80, 0, 0, 0, (byte) 0x80};
		assertEquals(0x00000001, BitUtil.readBits(data, 1, 32));
	}
}
