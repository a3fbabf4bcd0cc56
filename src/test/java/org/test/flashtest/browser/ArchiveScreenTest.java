package org.test.flashtest.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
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
import org.test.flashtest.AppTestSupport;
import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.dialogs.FileItem;

/** Create Zip and Extract Zip, from the Explorer's long-press menu as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveScreenTest extends AppTestSupport {
	private ScrollMain main;
	private FileBrowserActivity fba;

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
		fba = (FileBrowserActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_explorer));
		until(() -> shown().contains("라마바.txt"));

		main.getToolbar().getChildAt(3).performClick(); // multi-select: check the two files
		Thread.sleep(600); // the toolbar ignores a second click within 500 ms (wall clock)
		tap("가나다.txt");
		tap("라마바.txt");
		ListView lv = fba.getListView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, shown().indexOf("사진모음"), 0);
		menu("Create Zip");
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) create.findViewById(R.id.inputEt)).setText("pack");
		assertEquals("EUC-KR", ((Spinner) create.findViewById(R.id.spinner)).getSelectedItem());
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File zip = new File(root, "pack.zip");
		until(() -> !ShadowDialog.getLatestDialog().isShowing() && shown().contains("pack.zip"));
		List<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip, Charset.forName("EUC-KR"))) {
			for (java.util.Enumeration e = z.entries(); e.hasMoreElements();) names.add(e.nextElement().toString());
		}
		Collections.sort(names);
		assertEquals("[가나다.txt, 라마바.txt, 사진모음/, 사진모음/여름.txt]", names.toString());

		assertFalse(fba.isMultiSelect()); // the refresh after zipping ends multi-select
		Thread.sleep(1100); // the context menu ignores a click within 1 s (wall clock) of the last one
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, shown().indexOf("pack.zip"), 0);
		menu("Extract Zip"); // (a tap on the archive opens the same picker: FileBrowserActivityTest)
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView folders = (ListView) picker.findViewById(R.id.listview);
		until(() -> position(folders, "dest") >= 0);
		folders.performItemClick(null, position(folders, "dest"), 0);
		until(() -> position(folders, "..") == 0 && folders.getAdapter().getCount() == 1);
		picker.findViewById(R.id.ok).performClick();
		idle();
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.openBtn).isEnabled());
		ShadowDialog.getLatestDialog().findViewById(R.id.openBtn).performClick();
		until(() -> fba.currentFolder.getPath().startsWith(new File(root, "dest").getPath()) && shown().contains("사진모음"));
		File out = fba.currentFolder;
		assertArrayEquals(a, Files.readAllBytes(new File(out, "가나다.txt").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(out, "라마바.txt").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(out, "사진모음/여름.txt").toPath()));
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < fba.fileAdapter.getCount(); i++)
			names.add(((FileEntry) fba.fileAdapter.getItem(i)).name);
		return names;
	}

	private void tap(String name) {
		fba.getListView().performItemClick(null, shown().indexOf(name), 0);
		idle();
	}

	private void menu(String label) {
		idle();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((FileItem) lv.getAdapter().getItem(i)).label.equals(label)) {
				lv.performItemClick(lv.getChildAt(i), i, i);
				idle();
				return;
			}
		throw new AssertionError(label);
	}

	private static int position(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((FileEntry) lv.getAdapter().getItem(i)).name.equals(name)) return i;
		return -1;
	}
}
