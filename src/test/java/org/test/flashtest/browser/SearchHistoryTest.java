package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.test.flashtest.AppTestSupport;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.model.FileItem;
import org.test.flashtest.pref.PreferenceStore;

/** The Search and History tabs, started as ScrollMain starts them and used through their views. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest extends AppTestSupport {
	private File root;
	private ScrollMain main;

	@Before
	public void setUp() throws Exception {
		root = new File(Environment.getExternalStorageDirectory(), "srch");
		new File(root, "sub").mkdirs();
		for (String n : new String[] {"notes", "note.txt", "note.mp3", "note.java", "a.jpg", "sub/c.jpg", "sub/footnote.jpg"})
			Files.write(new File(root, n).toPath(), "hello world".getBytes());
		main = Robolectric.buildActivity(ScrollMain.class).setup().get();
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets the worker finish what is queued so far. */
	private static void drainWorker() throws InterruptedException {
		CountDownLatch l = new CountDownLatch(1);
		ImageViewerApp.getWorker().execute(l::countDown);
		assertTrue("worker idle", l.await(10, java.util.concurrent.TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity tab(int i) throws Exception {
		main.getTabGroup().getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	private static int row(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (hasText(lv.getAdapter().getView(i, null, lv), text)) return i;
		return -1;
	}

	private static void click(ListView lv, String text) {
		int i = row(lv, text);
		assertTrue(text, i >= 0);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longClick(ListView lv, String text) {
		int i = row(lv, text);
		assertTrue(text, i >= 0);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-press a result and pick an entry of its action menu. */
	private static void action(SearchActivity s, String name, String label) {
		longClick(s.listView, name);
		menu(s, label);
	}

	private static void menu(SearchActivity s, String label) {
		ReflectionHelpers.setField(s.actionDialog, "selectedId", 0L); // the menu ignores a second tap within 1 s
		click((ListView) s.actionDialog.findViewById(R.id.listview), label);
	}

	private static TreeSet<String> names(ListView lv) {
		TreeSet<String> r = new TreeSet<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(((FileItem) lv.getAdapter().getItem(i)).name);
		return r;
	}

	private static TreeSet<String> set(String... s) {
		return new TreeSet<>(java.util.Arrays.asList(s));
	}

	private static TreeSet<String> search(SearchActivity s) throws Exception {
		s.findViewById(R.id.searchBtn).performClick();
		drainWorker(); // (Robolectric's removeDialog does not dismiss, so the progress dialog is no signal)
		return names(s.listView);
	}

	private static void clickOk(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a folder in the folder dialog: opens the named row (if any), then OK. */
	private static void pickFolder(String folder) throws Exception {
		Dialog fb = ShadowDialog.getLatestDialog();
		ListView lv = fb.findViewById(R.id.listview);
		if (folder != null) {
			waitFor(() -> row(lv, folder) >= 0);
			click(lv, folder);
		}
		fb.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the copy/move/delete progress dialog to finish and closes it. */
	private static void finishTask() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView close = d.findViewById(R.id.cancelBtn);
		String closeText = RuntimeEnvironment.getApplication().getString(R.string.close_btn);
		waitFor(() -> !d.isShowing() || closeText.equals(close.getText().toString()));
		if (d.isShowing()) close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Settings dialog: search type (by list position), start folder under the storage root, name filter. */
	private SearchActivity searchWith(int type, String contains) throws Exception {
		SearchActivity s = (SearchActivity) tab(1);
		s.findViewById(R.id.settingBtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.selectTypeBtn).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		types.getListView().performItemClick(null, type, type);
		clickOk(types);
		d.findViewById(R.id.selectFolderBtn).performClick();
		pickFolder(root.getPath().equals(s.rootFolderPath) ? null : "srch");
		assertEquals(root.getAbsolutePath(), ((TextView) d.findViewById(R.id.selectFolderTv)).getText().toString());
		((android.widget.CheckBox) d.findViewById(R.id.includeSubFolderCk)).setChecked(true);
		((EditText) d.findViewById(R.id.containwithEd)).setText(contains);
		clickOk(d);
		drainWorker();
		return s;
	}

	// ---- tests ---------------------------------------------------------------------------------

	@Test
	public void settingsAreSavedAndSearchesListExactlyTheMatches() throws Exception {
		SearchActivity s = searchWith(0, "note");
		assertEquals(root.getAbsolutePath(), PreferenceStore.getSearchTargetFolder(s, ""));
		assertEquals("note", PreferenceStore.getSearchContain(s, ""));
		assertTrue(PreferenceStore.getSearchIncludeSubfolder(s));
		// a name without an extension is listed too; results start unchecked
		assertEquals(set("footnote.jpg", "note.java", "note.mp3", "note.txt", "notes"), search(s));
		for (int i = 0; i < s.listView.getCount(); i++) assertFalse(((FileItem) s.listView.getItemAtPosition(i)).selected);
		s.copyToFolder(null);
		assertEquals(s.getString(R.string.msg_noselect_file), ShadowToast.getTextOfLatestToast());

		// a search type tapped and then cancelled is not taken by a later OK
		s.findViewById(R.id.settingBtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.selectTypeBtn).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		types.getListView().performItemClick(null, 2, 2);
		types.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		d.findViewById(R.id.selectTypeBtn).performClick();
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Manual Input", ((TextView) d.findViewById(R.id.selectSearchTypeTv)).getText().toString());
		((EditText) d.findViewById(R.id.containwithEd)).setText("zzz");
		clickOk(d);
		assertEquals(set(), search(s));
		assertTrue(s.emptyView.isShown());
		assertEquals(s.getString(R.string.msg_empty), s.emptyView.getText().toString());

		s = searchWith(1, "");
		assertEquals(1, PreferenceStore.getSearchType(s));
		assertEquals(set("a.jpg", "c.jpg", "footnote.jpg"), search(s));
	}

	@Test
	public void cancellingTheProgressStopsTheWalk() throws Exception {
		SearchActivity s = searchWith(1, "");
		CountDownLatch hold = new CountDownLatch(1);
		ImageViewerApp.getWorker().execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
		s.findViewById(R.id.searchBtn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		drainWorker();
		assertEquals(set(), names(s.listView));
	}

	@Test
	public void openingResultsByTypeAndWithEncodingDetection() throws Exception {
		SearchActivity s = searchWith(0, "note");
		search(s);
		click(s.listView, "note.mp3");
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("audio/*", i.getType());
		// a code file goes through charset detection, then to the text viewer with the charset found
		click(s.listView, "note.java");
		waitFor(() -> s.readingDialog == null);
		i = nextStarted();
		assertTrue(i.getComponent().getClassName().endsWith("ActText"));
		assertNotNull(i.getStringExtra("encoding"));
		// multi-select: a tap checks a result instead of opening it
		main.getTabGroup().getChildAt(3).performClick();
		assertTrue(s.isMultiSelect());
		click(s.listView, "notes");
		assertTrue(((FileItem) s.listView.getItemAtPosition(row(s.listView, "notes"))).selected);
		assertEquals(null, nextStarted());
	}

	@Test
	public void longPressActionsChangeFilesAndList() throws Exception {
		SearchActivity s = searchWith(0, "note");
		search(s);
		action(s, "note.txt", "Rename");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = findEdit(edit.findViewById(android.R.id.custom));
		name.setText("renamed.txt");
		clickOk(edit);
		assertTrue(new File(root, "renamed.txt").exists());
		assertFalse(new File(root, "note.txt").exists());
		assertTrue(names(s.listView).contains("renamed.txt"));

		action(s, "notes", "Delete");
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(root, "notes").exists());
		assertFalse(names(s.listView).contains("notes"));

		action(s, "note.mp3", "Copy");
		pickFolder("sub");
		finishTask();
		assertTrue(new File(root, "sub/note.mp3").exists() && new File(root, "note.mp3").exists());

		action(s, "note.java", "Move");
		pickFolder("sub");
		finishTask();
		assertTrue(new File(root, "sub/note.java").exists());
		assertFalse(new File(root, "note.java").exists());

		action(s, "renamed.txt", "Detail");
		waitFor(() -> s.loadingDialog == null);
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("File Details", shadowOf(detail).getTitle().toString());
		TextView msg = detail.findViewById(R.id.messageTv);
		assertTrue(msg.getText().toString(), msg.getText().toString().contains("name: renamed.txt"));

		action(s, "renamed.txt", "Open As");
		menu(s, "Image");
		assertTrue(nextStarted().getComponent().getClassName().endsWith("AniImageViewerActivity"));

		action(s, "renamed.txt", "Send To");
		Intent send = nextStarted();
		assertEquals(Intent.ACTION_SEND, send.getAction());

		// multi-select: the checked results are deleted together
		main.getTabGroup().getChildAt(3).performClick();
		click(s.listView, "renamed.txt");
		click(s.listView, "footnote.jpg");
		action(s, "renamed.txt", "Delete");
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		finishTask();
		assertFalse(new File(root, "renamed.txt").exists());
		assertFalse(new File(root, "sub/footnote.jpg").exists());
		assertEquals(set("note.java", "note.mp3"), names(s.listView));
	}

	private static EditText findEdit(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	@Test
	public void historyListsOpenedFilesNewestFirstAndClears() throws Exception {
		HistoryActivity h = (HistoryActivity) tab(2);
		ListView list = h.findViewById(R.id.list);
		drainWorker();
		// two files opened from the Explorer tab, a second apart
		File ext = Environment.getExternalStorageDirectory();
		Files.write(new File(ext, "note.txt").toPath(), "x".getBytes());
		Files.write(new File(ext, "note.mp3").toPath(), "x".getBytes());
		ListView explorer = ((FileBrowserActivity) tab(0)).getListView();
		waitFor(() -> row(explorer, "note.mp3") >= 0);
		click(explorer, "note.txt");
		drainWorker();
		Thread.sleep(1000); // a new second for the history, and past the Explorer's double-tap guard
		click(explorer, "note.mp3");
		drainWorker();
		assertNotNull(nextStarted());
		assertNotNull(nextStarted());

		tab(2);
		drainWorker();
		assertEquals("note.mp3", ((FileItem) list.getItemAtPosition(0)).name);
		assertEquals("note.txt", ((FileItem) list.getItemAtPosition(1)).name);
		assertTrue(hasText(list.getAdapter().getView(0, null, list), ((FileItem) list.getItemAtPosition(0)).summary));

		click(list, "note.mp3");
		assertEquals("audio/*", nextStarted().getType());
		longClick(list, "note.txt");
		waitFor(() -> h.loadingDialog == null);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(info).getMessage().toString().contains(new File(ext, "note.txt").getAbsolutePath()));

		shadowOf(main).clickMenuItem(R.id.deleteall);
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, ImageViewerApp.getHelper().getRecentFiles().size());
	}
}
