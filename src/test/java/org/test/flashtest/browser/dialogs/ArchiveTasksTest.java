/*
 * Builds small JAR, TAR, gzip TAR, RAR 4 and ALZ archives, either byte by byte or with library
 * writers, runs each one through ExtractDialog with a type code, and checks either the extracted
 * names and bytes or the failure path. run waits for the dialog to reach one of its two end
 * states. extract then requires the success state and returns the destination folder, while
 * assertFails requires the dismissed, failed state with a non-empty error message that matches the
 * latest toast.
 */
package org.test.flashtest.browser.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.test.flashtest.AppTestSupport.until;

import android.app.Activity;
import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.test.flashtest.archive.crc.ChecksumUtil;
import org.test.flashtest.browser.cache.ObjectCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArchiveTasksTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ObjectCache callback = new ObjectCache() {
		public void put(Object o) { }
	};

	private static final byte[] A = "alpha".getBytes(), B = "beta bytes".getBytes();

	private ExtractDialog run(File archive, int type, File dest) {
		ExtractDialog d = ExtractDialog.showExtractDialog(activity, "Extract", archive, dest, type, callback);
		// Polls until the dialog is dismissed, which is how a failure ends, or its open button is
		// enabled, which is how a success ends; the test thread blocks until then.
		until(() -> !d.isShowing() || d.openButton.isEnabled());
		return d;
	}

	private File extract(File archive, int type) throws Exception {
		File dest = tmp.newFolder();
		ExtractDialog d = run(archive, type, dest);
		assertTrue(archive.getName() + ": " + d.errorMessage, d.openButton.isEnabled());
		return dest;
	}

	private void assertFails(File archive, int type) throws IOException {
		ExtractDialog d = run(archive, type, tmp.newFolder());
		assertFalse(d.isShowing());
		assertTrue(d.failed);
		assertFalse(d.errorMessage.isEmpty());
		assertEquals(d.errorMessage, ShadowToast.getTextOfLatestToast());
	}

	private static byte[] read(File dir, String name) throws IOException {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	@Test
	public void jarTarTgzRarAndAlzExtractWithNamesAndBytes() throws Exception {
		File jar = tmp.newFile("t.jar"), tar = tmp.newFile("t.tar"), tgz = tmp.newFile("t.tgz"), rar = tmp.newFile("t.rar");
		try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar))) {
			// The empty docs/ entry is a directory entry, and the file below it is named under
			// that path, so extraction must create the folder.
			for (Object[] f : new Object[][] {{"docs/", new byte[0]}, {"docs/a.txt", A}, {"b.txt", B}}) {
				j.putNextEntry(new JarEntry((String) f[0]));
				j.write((byte[]) f[1]);
			}
		}
		writeTar(new FileOutputStream(tar));
		writeTar(new GZIPOutputStream(new FileOutputStream(tgz)));
		Files.write(rar.toPath(), rar4());
		// Each archive is paired with the type code passed to the dialog; all four hold the same
		// tree, so one set of assertions covers them all.
		for (Object[] c : new Object[][] {{jar, 81}, {tar, 83}, {tgz, 84}, {rar, 82}}) {
			File dest = extract((File) c[0], (Integer) c[1]);
			assertTrue(new File(dest, "docs").isDirectory());
			assertArrayEquals(A, read(dest, "docs/a.txt"));
			assertArrayEquals(B, read(dest, "b.txt"));
		}

		// a folder entry (no size fields) first, then a deflated and a stored file
		ByteArrayOutputStream alz = new ByteArrayOutputStream();
		alz.write(new byte[] {'A', 'L', 'Z', 1, 10, 0, 0, 0});
		// The names are Korean and alzEntry stores them in EUC-KR, so extraction must decode them
		// back to these same Unicode names.
		alzEntry(alz, "문서", null, false, 0);
		alzEntry(alz, "문서/가.txt", A, true, 0);
		alzEntry(alz, "b.txt", B, false, 0);
		alz.write(new byte[] {'C', 'L', 'Z', 2});
		File alzFile = tmp.newFile("t.alz");
		Files.write(alzFile.toPath(), alz.toByteArray());
		File dest = extract(alzFile, 85);
		assertArrayEquals(A, read(dest, "문서/가.txt"));
		assertArrayEquals(B, read(dest, "b.txt"));
		// Each entry in /proc/self/fd links to a file this process holds open, so comparing
		// canonical paths finds any descriptor still held on the archive.
		for (File fd : new File("/proc/self/fd").listFiles()) // the archive is no longer held open
			assertNotEquals(alzFile.getCanonicalPath(), fd.getCanonicalPath());
	}

	@Test
	public void missingForeignOrCutShortAlzEndsWithTheTasksErrorMessage() throws Exception {
		// Three inputs must each end in the failure state: a path that was never created, eight
		// zero bytes, and an entry whose deflate stream is truncated.
		assertFails(new File(tmp.getRoot(), "gone.alz"), 85);
		File zeros = tmp.newFile("zeros.alz"), cut = tmp.newFile("cut.alz");
		Files.write(zeros.toPath(), new byte[8]);
		assertFails(zeros, 85);
		ByteArrayOutputStream alz = new ByteArrayOutputStream();
		alz.write(new byte[] {'A', 'L', 'Z', 1, 10, 0, 0, 0});
		alzEntry(alz, "b.txt", B, true, 3); // the deflated data ends before the stream does
		Files.write(cut.toPath(), alz.toByteArray());
		assertFails(cut, 85);
	}

	@Test
	public void checksum16RotatesWithinSixteenBits() {
		// One fixed input pins updateChecksum16: starting from 0x4000 over the two bytes 0x40 and
		// 0x00, it must yield 0x0101 as a short.
		assertEquals((short) 0x0101, ChecksumUtil.updateChecksum16((short) 0x4000, new byte[] {0x40, 0}, 2));
	}

	@Test
	public void damagedZipOrRarEndsWithTheTasksErrorMessage() throws Exception {
		for (Object[] c : new Object[][] {{"bad.zip", 80}, {"bad.rar", 82}, {"bad.alz", 85}}) {
			File bad = tmp.newFile((String) c[0]);
			// The same bytes serve all three types: they open with the ZIP local-file signature
			// and contain the RAR marker text, but no valid structure follows.
			Files.write(bad.toPath(), "PK\3\4 Rar! not really an archive".getBytes());
			assertFails(bad, (Integer) c[1]);
		}
	}

	private static void writeTar(OutputStream out) throws IOException {
		// Closing the tar stream in try-with-resources finishes the archive and closes the wrapped
		// stream, which in the gzip case also writes the gzip trailer.
		try (TarArchiveOutputStream t = new TarArchiveOutputStream(out)) {
			t.putArchiveEntry(new TarArchiveEntry("docs/"));
			t.closeArchiveEntry();
			for (Object[] f : new Object[][] {{"docs/a.txt", A}, {"b.txt", B}}) {
				TarArchiveEntry e = new TarArchiveEntry((String) f[0]);
				// A tar header records each entry's size, so the size is set before
				// putArchiveEntry; the directory entry keeps size 0.
				e.setSize(((byte[]) f[1]).length);
				t.putArchiveEntry(e);
				t.write((byte[]) f[1]);
				t.closeArchiveEntry();
			}
		}
	}

	private static long crc(byte[] data) {
		CRC32 c = new CRC32();
		c.update(data);
		return c.getValue();
	}

	/**
	 * Writes the low n bytes of v, least significant first; for example, le(o, 0x1234, 2) writes
	 * 0x34 and then 0x12.
	 */
	private static void le(ByteArrayOutputStream o, long v, int n) {
		for (int i = 0; i < n; i++) o.write((int) (v >> (8 * i)));
	}

	/** One entry as AlzExtractor reads it; data null makes a folder (size width 0), cut drops packed bytes. */
	private static void alzEntry(ByteArrayOutputStream o, String name, byte[] data, boolean deflate, int cut) throws IOException {
		// With deflate, the data is compressed as raw deflate with no zlib wrapper into a 100-byte
		// buffer, which is large enough for A and B; cut removes that many bytes from the end, and
		// the header records the shortened length.
		byte[] n = name.getBytes("EUC-KR"), packed = data;
		if (deflate) {
			Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			d.setInput(data);
			d.finish();
			packed = new byte[100];
			packed = java.util.Arrays.copyOf(packed, d.deflate(packed) - cut);
		}
		o.write(new byte[] {'B', 'L', 'Z', 1});
		le(o, n.length, 2);
		o.write(data == null ? 0x10 : 0x20);
		le(o, 0, 4);
		o.write(data == null ? 0 : 0x40); // upper nibble: width of the size fields
		o.write(0);
		// Folders get no method, CRC or size fields and no data. Files get method 2 or 0, the
		// CRC32 of the unpacked data, then the packed and original lengths, each 4 bytes to match
		// width 0x40.
		if (data != null) {
			o.write(deflate ? 2 : 0);
			o.write(0);
			le(o, crc(data), 4);
			le(o, packed.length, 4);
			le(o, data.length, 4);
		}
		o.write(n);
		if (data != null) o.write(packed);
	}

	/** RAR 4 block: CRC16 (low half of CRC32 over the rest), type, flags, size, body. */
	private static void rarBlock(ByteArrayOutputStream o, int type, int flags, byte[] body) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(type);
		le(b, flags, 2);
		// The block size counts the 2 CRC bytes, the type byte, 2 flag bytes and 2 size bytes, 7
		// in all, plus the body.
		le(b, 7 + body.length, 2);
		b.write(body, 0, body.length);
		le(o, crc(b.toByteArray()), 2);
		o.write(b.toByteArray(), 0, b.size());
	}

	/** A RAR 4 archive with a folder and two stored files. */
	private static byte[] rar4() throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] {'R', 'a', 'r', '!', 0x1a, 7, 0});
		rarBlock(o, 0x73, 0, new byte[6]);
		for (Object[] f : new Object[][] {{"docs", null}, {"docs\\a.txt", A}, {"b.txt", B}}) {
			// A folder has no data, so both of its sizes are 0 and its CRC is that of an empty
			// array; file names use a backslash, which extraction must turn into docs/a.txt.
			byte[] data = f[1] == null ? new byte[0] : (byte[]) f[1], name = ((String) f[0]).getBytes();
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			le(h, data.length, 4);
			le(h, data.length, 4);
			h.write(2); // Windows
			le(h, crc(data), 4);
			le(h, 0x21, 4); // DOS time
			h.write(20);
			h.write(0x30); // stored
			le(h, name.length, 2);
			le(h, f[1] == null ? 0x10 : 0x20, 4);
			h.write(name);
			rarBlock(o, 0x74, 0x8000 | (f[1] == null ? 0xE0 : 0), h.toByteArray());
			o.write(data);
		}
		rarBlock(o, 0x7b, 0x4000, new byte[0]);
		return o.toByteArray();
	}
}
