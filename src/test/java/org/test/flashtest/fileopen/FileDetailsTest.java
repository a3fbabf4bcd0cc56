/*
 * Writes small media, image and APK files into a temporary folder and checks the text that
 * FileOpener.getFileContentText returns for each. The b, chunk, atom, asf, ape and oggPage helpers
 * build RIFF, QuickTime, ASF, APEv2 and Ogg structures from strings, byte arrays and numbers.
 * Because of that, every value an assertion expects can be traced to a field the test wrote.
 */
package org.test.flashtest.fileopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.test.flashtest.AppTestSupport;

import app.media.asf.HeaderIds;

/**
 * "Details" text of FileOpener.getFileContentText for small files of each type, built here byte by
 * byte, called with the extension and type code the scanners give.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDetailsTest extends AppTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String details(String name, int type, byte[] content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		FileOutputStream os = new FileOutputStream(f);
		os.write(content);
		os.close();
		return FileOpener.getFileContentText(f, name.substring(name.lastIndexOf('.') + 1), type,
				RuntimeEnvironment.getApplication());
	}

	/** Bytes of Strings (Latin-1), byte[] and numbers (|n| bytes each, little-endian for n > 0, big-endian for n < 0). */
	private static byte[] b(int n, Object... parts) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (Object p : parts) {
			byte[] bytes = p instanceof String ? ((String) p).getBytes(StandardCharsets.ISO_8859_1) : p instanceof byte[] ? (byte[]) p : null;
			if (bytes != null) {
				os.write(bytes, 0, bytes.length);
			} else {
				for (int i = 0; i < Math.abs(n); i++) {
					// For n > 0, byte i is v shifted by 8*i; for n < 0 the shift starts at
					// 8*(|n|-1). So b(-2, 0x100) gives 0x01, 0x00, and b(4, 1) gives 0x01, 0, 0,
					// 0.
					os.write((int) (((Number) p).longValue() >> 8 * (n > 0 ? i : -n - 1 - i)));
				}
			}
		}
		return os.toByteArray();
	}

	private static byte[] zeros(int n) {
		return new byte[n];
	}

	/** RIFF chunk, padded to even length (RIFF/LIST give their type first in the body). */
	private static byte[] chunk(String id, Object... body) {
		byte[] data = b(4, body);
		// The size field counts the body without the pad byte; a 3-byte body gets size 3 plus one
		// zero byte, 12 bytes in all.
		return b(4, id, data.length, data, zeros(data.length & 1));
	}

	/** QuickTime atom. */
	private static byte[] atom(String type, Object... body) {
		byte[] data = b(-4, body);
		return b(-4, data.length + 8, type, data);
	}

	/** ASF object: GUID (its first 8 bytes as the parser packs them), size, body. */
	private static byte[] asf(long guid, byte[] body) {
		// The size, body length plus 24, counts the 16 GUID bytes (the last 8 written as zero) and
		// the 8-byte size field itself.
		return b(8, guid, 0L, body.length + 24L, body);
	}

	/** APEv2 tag with a footer only. */
	private static byte[] ape(String... kv) {
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		for (int i = 0; i < kv.length; i += 2) {
			byte[] item = b(4, kv[i + 1].length(), 0, kv[i], zeros(1), kv[i + 1]);
			items.write(item, 0, item.length);
		}
		// The footer is 32 bytes: an 8-byte marker, four 4-byte fields (version, tag size, item
		// count, flags) and 8 reserved bytes; the tag size covers the items plus the footer.
		return b(4, items.toByteArray(), "APETAGEX", 2000, items.size() + 32, kv.length / 2, 0, 0, 0);
	}

	private static byte[] oggPage(int flags, long granule, int seq, byte[] packet) {
		// Header: capture pattern, version 0, flags, an 8-byte granule, serial 1, sequence number
		// and a zero checksum, followed by one lacing value, so each packet must stay under 255
		// bytes.
		return b(1, "OggS", 0, flags, b(8, granule), b(4, 1, seq, 0), 1, packet.length, packet);
	}

	@Test
	public void audioFilesGiveHeaderAndTags() throws Exception {
		// MPC SV7 at 48000 Hz (rate index in the low bits of header byte 7), profile Standard, 100 frames
		byte[] sv7 = b(1, "MP+", 7, b(4, 100), 0, 0, 0xA1, zeros(16), 116);
		String mpc = details("a.mpc", 0, b(1, sv7, zeros(64), ape("Title", "Song", "Artist", "Band")));
		assertTrue(mpc, mpc.contains("Duration : 2 s") && mpc.contains("Sample rate : 48000 Hz")
				&& mpc.contains("Standard (q= 5.0)") && mpc.contains("Title : Song") && mpc.contains("Artist : Band"));
		// APE: the APEv2 tag stands before an ID3v1 tag
		assertEquals("\n\nAlbum : LP\n", details("a.ape", 0, b(1, "MAC ", zeros(40), ape("Album", "LP"), "TAG", zeros(125))));

		// WAV: 1 s of 8 kHz 8-bit mono PCM
		String wav = details("a.wav", 49, chunk("RIFF", "WAVE", chunk("fmt ", b(2, 1, 1), b(4, 8000, 8000), b(2, 1, 8)),
				chunk("data", zeros(8000))));
		// The fmt chunk declares format 1, one channel, 8000 Hz, 8000 bytes per second, block
		// align 1 and 8 bits, so the 8000 data bytes last 1 s.
		assertTrue(wav, wav.contains("8000"));
		// MP3: 50 MPEG-1 layer III frames (32 kbps, 32 kHz, mono), then an ID3v1 tag
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		for (int i = 0; i < 50; i++) {
			// Each frame is 144 * 32000 / 32000 = 144 bytes, so the 4-byte header plus 140 zeros
			// puts every next header at the start of a frame.
			mp3.write(b(1, 0xFF, 0xFB, 0x18, 0xC0, zeros(140)));
		}
		// The ID3v1 tag is 128 bytes: "TAG", a 30-byte title (9 characters plus 21 zeros), and 95
		// more bytes.
		mp3.write(b(1, "TAG", "Mp3 title", zeros(21), zeros(95)));
		String mp3Text = details("a.mp3", 48, mp3.toByteArray());
		assertTrue(mp3Text, mp3Text.contains("32000") && mp3Text.contains("Mp3 title"));
		// OGG Vorbis: identification page, comment page, last page at granule 8000
		byte[] id = b(1, 1, "vorbis", b(4, 0), 1, b(4, 8000, 0, 32000, 0), 0xB8, 1);
		// The identification packet gives one channel at 8000 Hz; the comment packet holds vendor
		// "v" and one 14-byte comment, and each packet ends with a framing byte of 1.
		byte[] comment = b(1, 3, "vorbis", b(4, 1, "v", 1, 14, "TITLE=Ogg song"), 1);
		// Flags 2 and 4 mark the first and last pages; the last page's granule of 8000, at 8000
		// Hz, gives 1 s.
		String ogg = details("a.ogg", 51, b(1, oggPage(2, 0, 0, id), oggPage(0, 0, 1, comment), oggPage(4, 8000, 2, zeros(10))));
		assertTrue(ogg, ogg.contains("8000") && ogg.contains("Ogg song"));
	}

	/** moov with one track (2000 of 1000 units, language "eng") of the given handler and sample entry. */
	private static byte[] quickTime(String handler, byte[] entry) {
		byte[] matrix = b(-4, 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
		// mvhd and mdhd use time scale 1000 and duration 2000, which gives the asserted 2000 ms.
		// The mdhd language packs three 5-bit letters offset by 0x60, so 5, 14 and 7 give "eng".
		return b(1, atom("moov", atom("mvhd", 0, 0, 0, 1000, 2000, 0x10000, b(-2, 0x100), zeros(10), matrix, zeros(24), 2),
				atom("trak", atom("tkhd", 0, 0, 0, 1, 0, 2000, 0, 0, 0, 0, matrix, 0, 0),
						atom("mdia", atom("mdhd", 0, 0, 0, 1000, 2000, b(-2, (5 << 10) | (14 << 5) | 7, 0)),
								atom("hdlr", 0, 0, handler, 0, 0, 0),
								atom("minf", atom("stbl", atom("stsd", 0, 1, entry)))))), atom("free"));
	}

	@Test
	public void videoFilesGiveTheirStreams() throws Exception {
		// MP4: 320x240 avc1
		byte[] avc1 = atom("avc1", b(-2, 0, 0, 0, 1, zeros(16)), b(-2, 320, 240), b(-4, 0x480000, 0x480000, 0),
				b(-2, 1), zeros(32), b(-2, 24, 0xFFFF));
		String mp4 = details("a.mp4", 64, b(1, atom("ftyp", "isom", 0), quickTime("vide", avc1)));
		assertTrue(mp4, mp4.contains("play duration : 2000(ms)") && mp4.contains("video_codec : avc1")
				&& mp4.contains("video_width : 320") && mp4.contains("video_height : 240") && mp4.contains("language : eng"));
		// 3GP: AMR audio, 16 bits
		byte[] samr = atom("samr", b(-2, 0, 0, 0, 1, 0, 0, 0, 0, 1, 16, 0, 0), b(-4, 8000 << 16));
		// The samr entry gives one channel, 16-bit samples and the 16.16 fixed-point rate 8000 <<
		// 16, which reads as 8000 Hz.
		String gp = details("a.3gp", 65, b(1, atom("ftyp", "3gp4", 0), quickTime("soun", samr)));
		assertTrue(gp, gp.contains("audio_codec : samr") && gp.contains("audio_sampling_rate : 8000 Hz")
				&& gp.contains("audio_resolution : 16 bits"));

		// WMV: header, file properties (3 s, 1 s preroll), a video stream then an audio stream, data
		HeaderIds ids = HeaderIds.getInstance();
		byte[] common = zeros(24); // error correction GUID, time offset
		byte[] video = asf(ids.streamPropertiesObject, b(1, b(8, ids.videoMedia, 0L), common, b(4, 51, 0), b(2, 1), b(4, 0),
				b(4, 160, 120), 0, b(2, 40), b(4, 40, 160, 120), b(2, 1, 24), "WMV2", zeros(20)));
		byte[] audio = asf(ids.streamPropertiesObject, b(1, b(8, ids.audioMedia, 0L), common, b(4, 18, 0), b(2, 2), b(4, 0),
				b(2, 0x161, 2), b(4, 44100, 16000), b(2, 4, 16, 0)));
		// The first 40 bytes cover file ID, size, date and packet count. Play duration 30000000 in
		// 100 ns units is 3 s; subtracting the 1000 ms preroll gives the asserted 2000 ms.
		byte[] props = asf(ids.filePropertiesObject, b(8, zeros(24), 0L, 0L, 30000000L, 0L, 1000L, b(4, 0, 0, 0, 128000)));
		String wmv = details("a.wmv", 66, b(1, asf(ids.headerObject, b(1, b(4, 3), 1, 2, props, video, audio)),
				asf(ids.dataObject, zeros(26))));
		// The compression field "WMV2", read as a big-endian int, is 0x574D5632, which is
		// 1464686130.
		assertTrue(wmv, wmv.contains("play duration : 2000(ms)") && wmv.contains("video_width : 160")
				&& wmv.contains("video_codec : 1464686130") && wmv.contains("sampling_rate : 44100 Hz")
				&& wmv.contains("maximum_bitrate : 128000 bps"));

		// AVI: hdrl (avih, a video and an audio stream), a movi list larger than the engine's 64 KiB
		// window, then an INFO list reached by seeking past movi
		byte[] avih = chunk("avih", b(4, 40000, 0, 0, 0, 50, 0, 2, 0, 64, 48), zeros(16));
		byte[] vids = chunk("LIST", "strl", chunk("strh", "vids", "DIB ", zeros(12), b(4, 1, 25), zeros(28)),
				chunk("strf", b(4, 40, 64, 48), b(2, 1, 24), "MJPG", zeros(20)));
		byte[] auds = chunk("LIST", "strl", chunk("strh", "auds", zeros(52)),
				chunk("strf", b(2, 1, 1), b(4, 8000, 8000), b(2, 1, 8, 0)));
		// The movi list holds 80000 bytes, which is more than 65536; INAM "Clip" plus its NUL is 5
		// bytes, padded to 6.
		String avi = details("a.avi", 67, chunk("RIFF", "AVI ", chunk("LIST", "hdrl", avih, vids, auds),
				chunk("LIST", "movi", chunk("00dc", zeros(80000))), chunk("LIST", "INFO", chunk("INAM", "Clip", zeros(1)))));
		assertTrue(avi, avi.contains("play duration : 2000(ms)") && avi.contains("video_width : 64")
				&& avi.contains("video_codec : MJPG") && avi.contains("audio_sampling_rate : 8000 Hz")
				&& avi.contains("general_title : Clip"));
	}

	@Test
	public void imagesAndApk() throws Exception {
		BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		for (String format : new String[] {"jpg", "png"}) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ImageIO.write(img, format, os);
			String text = details("a." + format, format.equals("jpg") ? 17 : 18, os.toByteArray());
			assertTrue(text, text.contains("Width: 4") && text.contains("Height: 3"));
		}
		// the aapt-made resource package of this app is an APK without code
		Properties config = new Properties();
		// The build's test configuration names the resource APK, and that file's bytes are written
		// out as a.apk.
		config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		String apk = details("a.apk", 35, Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath()));
		assertTrue(apk, apk.contains("Package : org.test.flashtest"));
	}

	@Test
	public void contentNotMatchingTheExtensionGivesNothing() throws Exception {
		String[] names = {"a.apk", "a.mp3", "a.mpc", "a.mp4", "a.wmv", "a.avi", "a.jpg", "a.png"};
		int[] types = {35, 48, 0, 64, 66, 67, 17, 18};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], "", details(names[i], types[i], "plain text, not the format its name says\n".getBytes()));
		}
	}

	@Test
	public void quickTimeMetadataItemsAreKept() throws Exception {
		// an integer rating under the iTunes handler, a title under the general meta handler
		String[] handlers = {"mdir", "meta"};
		// Each data atom holds a type, locale 0 and the value: type 21 with the single byte 4 for
		// the rating, type 1 with the text "Song" for the title.
		byte[][] items = {atom("rtng", atom("data", 21, 0, b(1, 4))), atom("\u00a9nam", atom("data", 1, 0, "Song"))};
		String[] expected = {"rtng : 4", "Title : Song"};
		for (int i = 0; i < 2; i++) {
			// The meta atom carries 4 bytes of version and flags before its hdlr and ilst
			// children; each pass pairs one handler with one item.
			String text = details("m.mp4", 64, b(1, atom("ftyp", "isom", 0), atom("moov",
					atom("udta", atom("meta", 0, atom("hdlr", 0, 0, handlers[i], 0, 0, 0), atom("ilst", items[i]))))));
			assertTrue(text, text.contains(expected[i]));
		}
	}

	@Test
	public void moovAfterAnMdatOfTwoGibibytesIsRead() throws Exception {
		File f = new File(tmp.getRoot(), "big.mp4");
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// The mdat size 0x80000008 is 8 header bytes plus 2 GiB; as a signed 32-bit int it would
		// be negative, so reaching moov requires it to be read unsigned.
		raf.write(b(1, atom("ftyp", "isom", 0), b(-4, 0x80000008L, "mdat")));
		raf.seek(raf.length() + 0x80000000L);
		raf.write(quickTime("soun", atom("mp4a", zeros(28))));
		raf.close();
		String text = FileOpener.getFileContentText(f, "mp4", 64, RuntimeEnvironment.getApplication());
		assertTrue(text, text.contains("play duration : 2000(ms)"));
	}

	@Test
	public void wmaEncodingTimeGivesItsDate() throws Exception {
		HeaderIds ids = HeaderIds.getInstance();
		byte[] name = "WM/EncodingTime\0".getBytes(StandardCharsets.UTF_16LE);
		// 2020-01-01 in 100-nanosecond units since 1601
		byte[] content = asf(ids.extendedContentDescriptionObject, b(2, 1, name.length, name, 4, 8, b(8, 132223104000000000L)));
		String wma = details("a.wma", 50, b(1, asf(ids.headerObject, b(1, b(4, 1), 1, 2, content)), asf(ids.dataObject, zeros(26))));
		assertTrue(wma, wma.contains("general_encoded_date : 2020-01-01 00:00:00 +0000"));
	}

	@Test
	public void aviDetailsCloseTheFile() throws Exception {
		details("b.avi", 67, chunk("RIFF", "AVI ", chunk("LIST", "hdrl", chunk("avih", zeros(56)))));
		// Each /proc/self/fd entry links to a file this process has open, and none may resolve to
		// b.avi once details returns.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().endsWith("b.avi"));
		}
	}

	@Test
	public void videoThumbnailLeavesTheActivityNoClosedCursorToRequery() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ContentValues video = new ContentValues();
		video.put(MediaStore.Video.Media.DISPLAY_NAME, "a.mp4");
		Uri row = act.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		Cursor path = act.getContentResolver().query(row, new String[] {MediaStore.Video.Media.DATA}, null, null, null);
		path.moveToFirst();
		FileOpener.getVideoThumbnail(path.getString(0), act);
		path.close();
		// Closing path leaves the activity's managed cursors alone; any cursor the thumbnail call
		// registered must still be open.
		for (Cursor c : shadowOf(act).getManagedCursors()) {
			assertFalse(c.isClosed());
		}
	}
}
