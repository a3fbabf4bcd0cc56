/*
 * Runs FileEncodingTask on files written in known charsets and checks both the candidates it
 * leaves in fba.encodings and what the Explorer does next. With one candidate the text viewer
 * starts at once; with several, a choice dialog comes first and the viewer starts only after an
 * item is clicked.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.test.flashtest.AppTestSupport;
import org.test.flashtest.viewer.text.LongText.ActText;

/** The Explorer's encoding check (FileEncodingTask over CharsetDetector) as a tap on a code file starts it. */
@RunWith(RobolectricTestRunner.class)
public class CharsetDetectionTest extends AppTestSupport {
	private FileBrowserActivity fba;

	/**
	 * Writes the text in the given charset to the cache folder and runs the task to the end on its
	 * own thread. It then idles the main looper so that whatever the task posted has run before
	 * encodings is read.
	 */
	private String[] detect(String name, String text, String charset) throws Exception {
		File f = new File(fba.getCacheDir(), name);
		Files.write(f.toPath(), text.getBytes(charset));
		FileEncodingTask task = new FileEncodingTask(fba, f);
		task.start();
		task.join();
		shadowOf(Looper.getMainLooper()).idle();
		return fba.encodings;
	}

	@Test
	public void candidatesHoldTheFilesCharsetAndSeveralArePickedFrom() throws Exception {
		fba = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		String korean = "안녕하세요. 오늘은 날씨가 맑고 따뜻합니다. 우리는 공원에서 산책을 하고 점심을 먹었습니다.";
		String japanese = "こんにちは。今日はとても良い天気ですね。私たちは公園を散歩して、昼ご飯を食べました。";
		// For Korean in EUC-KR and mixed text in UTF-8, the true charset only needs to be among
		// the candidates.
		assertTrue(Arrays.asList(detect("ko.java", korean, "EUC-KR")).contains("EUC-KR"));
		assertTrue(Arrays.asList(detect("u8.java", korean + japanese, "UTF-8")).contains("UTF-8"));
		// Pure ASCII text and an empty file both give the single candidate ASCII.
		assertArrayEquals(new String[] {"ASCII"}, detect("plain.java", "class A {}\n", "US-ASCII"));
		assertArrayEquals(new String[] {"ASCII"}, detect("empty.java", "", "US-ASCII"));
		for (int i = 0; i < 4; i++) // one candidate: the text viewer opens at once
			assertEquals(ActText.class.getName(), shadowOf(fba).getNextStartedActivity().getComponent().getClassName());

		// Japanese in Shift_JIS gives several candidates, so no activity starts until an item is
		// clicked; that click sets selectedEncoding and then opens the viewer.
		String[] names = detect("ja.java", japanese, "Shift_JIS"); // several: the user picks one
		assertTrue(names.length > 1 && Arrays.asList(names).contains("Shift_JIS"));
		assertNull(shadowOf(fba).getNextStartedActivity());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(names).indexOf("Shift_JIS"));
		assertEquals("Shift_JIS", fba.selectedEncoding);
		assertEquals(ActText.class.getName(), shadowOf(fba).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aUtf32LittleEndianFileOpensAsItsText() throws Exception {
		fba = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		// A UTF-32LE file with a byte order mark gives one candidate, and the viewer is handed a
		// file whose bytes read as UTF-8 contain abc, so it does not receive the raw UTF-32 bytes.
		detect("u32.java", "\ufeffabc", "UTF-32LE"); // one candidate: the text viewer opens at once
		Uri shown = shadowOf(fba).getNextStartedActivity().getData();
		assertTrue(new String(Files.readAllBytes(new File(shown.getPath()).toPath()), "UTF-8").contains("abc"));
	}
}
