package org.test.charset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CharsetDetectorTest {

	/** Feeds the bytes as EncodingDetectTask does; its answer, or the detector's candidates. */
	private static List<String> detect(byte[] data) throws Exception {
		final String[] found = new String[1];
		CharsetDetector detector = new CharsetDetector();
		detector.setListener(new e() {
			public void a(String charset) {
				found[0] = charset;
			}
		});
		InputStream in = new ByteArrayInputStream(data);
		boolean isAscii = true;
		byte[] b = new byte[16384];
		int len;
		while (found[0] == null && (len = in.read(b)) != -1) {
			if (isAscii)
				isAscii = CharsetDetector.isAscii(b, len);
			if (!isAscii && detector.feed(b, len))
				break;
		}
		detector.finish();
		if (isAscii)
			found[0] = "ASCII";
		return Arrays.asList(found[0] != null ? new String[] {found[0]} : detector.getProbableCharsets());
	}

	@Test
	public void candidatesHoldTheFilesCharset() throws Exception {
		String korean = "안녕하세요. 오늘은 날씨가 맑고 따뜻합니다. 우리는 공원에서 산책을 하고 점심을 먹었습니다.";
		String japanese = "こんにちは。今日はとても良い天気ですね。私たちは公園を散歩して、昼ご飯を食べました。";
		assertTrue(detect(korean.getBytes("EUC-KR")).contains("EUC-KR"));
		assertTrue(detect(japanese.getBytes("Shift_JIS")).contains("Shift_JIS"));
		assertTrue(detect((korean + japanese).getBytes("UTF-8")).contains("UTF-8"));
		assertArrayEquals(new Object[] {"ASCII"}, detect("plain text, 7 bits only\n".getBytes("US-ASCII")).toArray());
		assertArrayEquals(new Object[] {"ASCII"}, detect(new byte[0]).toArray());
	}
}
