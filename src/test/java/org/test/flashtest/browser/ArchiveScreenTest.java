/*
 * Checks archiving from the Explorer end to end, as a user does it. Two Korean-named files are
 * checked in multi-select, a Korean-named folder is long-pressed and all three are zipped with
 * EUC-KR entry names. The archive is then extracted into a picked folder. The tap, longPress,
 * menu, pickFolder and shown helpers of ExplorerScreenSupport act on the fba field, and file bytes
 * are compared at the end, so both names and contents must survive the round trip.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;

/** Create Zip and Extract Zip, from the Explorer's long-press menu as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveScreenTest extends ExplorerScreenSupport {
	/**
	 * Screen that hosts the Explorer tab the fba field is taken from.
	 */
	private ScrollMain main;

	@Test
	public void createZipWithEucKrNamesThenTapItAndExtractIntoAPickedFolder() throws Exception {
		File root = Environment.getExternalStorageDirectory(), folder = new File(root, "사진모음");
		byte[] a = "alpha".getBytes(), b = "beta bytes".getBytes();
		folder.mkdirs();
		new File(root, "dest").mkdirs();
		Files.write(new File(root, "가나다.txt").toPath(), a); // same-length names: one lossy UTF-8 key
		Files.write(new File(root, "라마바.txt").toPath(), b);
		Files.write(new File(folder, "여름.txt").toPath(), b);
		main = Robolectric.buildActivity(ScrollMain.class).setup().get();
		// The Explorer is looked up by its tab tag, the tab_explorer string.
		fba = (FileBrowserActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_explorer));
		until(() -> shown().contains("라마바.txt"));

		main.getToolbar().getChildAt(3).performClick(); // multi-select: check the two files
		Thread.sleep(600); // the toolbar ignores a second click within 500 ms (wall clock)
		tap("가나다.txt");
		tap("라마바.txt");
		// The long-pressed folder is zipped together with the two checked files.
		longPress("사진모음");
		menu("Create Zip");
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) create.findViewById(R.id.inputEt)).setText("pack");
		// The dialog must offer EUC-KR as the default charset for entry names.
		assertEquals("EUC-KR", ((Spinner) create.findViewById(R.id.spinner)).getSelectedItem());
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File zip = new File(root, "pack.zip");
		// Waits until the latest dialog has closed and the new archive is listed.
		until(() -> !ShadowDialog.getLatestDialog().isShowing() && shown().contains("pack.zip"));
		List<String> names = new ArrayList<String>();
		// Opening with EUC-KR gives the right names only if they were written in that charset; the
		// folder shows up as a directory entry plus its file.
		try (ZipFile z = new ZipFile(zip, Charset.forName("EUC-KR"))) {
			for (java.util.Enumeration e = z.entries(); e.hasMoreElements();) names.add(e.nextElement().toString());
		}
		Collections.sort(names);
		assertEquals("[가나다.txt, 라마바.txt, 사진모음/, 사진모음/여름.txt]", names.toString());

		assertFalse(fba.isMultiSelect()); // the refresh after zipping ends multi-select
		Thread.sleep(1100); // the context menu ignores a click within 1 s (wall clock) of the last one
		longPress("pack.zip");
		menu("Extract Zip"); // (a tap on the archive opens the same picker: FileBrowserActivityTest)
		pickFolder("dest");
		// Waits for the dialog's open button to be enabled before pressing it.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.openBtn).isEnabled());
		ShadowDialog.getLatestDialog().findViewById(R.id.openBtn).performClick();
		// The Explorer may open a folder below dest, so the output folder is taken from
		// currentFolder once it lists the extracted folder.
		until(() -> fba.currentFolder.getPath().startsWith(new File(root, "dest").getPath()) && shown().contains("사진모음"));
		File out = fba.currentFolder;
		// Each extracted file must hold the bytes written before zipping.
		assertArrayEquals(a, Files.readAllBytes(new File(out, "가나다.txt").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(out, "라마바.txt").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(out, "사진모음/여름.txt").toPath()));
	}
}
