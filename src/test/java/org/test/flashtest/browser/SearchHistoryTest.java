/*
 * Drives the Search and History tabs of ScrollMain through Robolectric over a tree that setUp
 * writes under a srch folder in external storage, plus two files at the storage root for the
 * Explorer. A search is set up through the settings dialog (type, folder, subfolders, name
 * filter), run with the search button, and its results are tapped or long-pressed for action
 * menus, folder pickers and progress dialogs. Work on the app's worker executor is awaited by
 * drainWorker, which queues a latch task and then runs the main looper. List rows are found by
 * rendering adapter views and searching their TextViews for exact text.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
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
	/**
	 * Search start folder; all result names come from under it.
	 */
	private File root;
	private ScrollMain main;

	@Before
	public void setUp() throws Exception {
		root = new File(Environment.getExternalStorageDirectory(), "srch");
		new File(root, "sub").mkdirs();
		// Every file holds the same 11 bytes. notes has no extension, and the paths under sub need
		// includeSubFolder.
		for (String n : new String[] {"notes", "note.txt", "note.mp3", "note.java", "a.jpg", "sub/c.jpg", "sub/footnote.jpg",
				"../Main.java", "../top.mp3"}) // the last two for the Explorer, which opens at the storage root
			Files.write(new File(root, n).toPath(), "hello world".getBytes());
		main = Robolectric.buildActivity(ScrollMain.class).setup().get();
	}

	/**
	 * Queues a countdown on the worker and allows 10 s for it to run, failing the test otherwise.
	 * It then runs what the worker posted to the main looper.
	 */
	private static void drainWorker() throws InterruptedException {
		CountDownLatch l = new CountDownLatch(1);
		ImageViewerApp.getWorker().execute(l::countDown);
		assertTrue("worker idle", l.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The history keeps whole seconds: the next open must fall in a later one. */
	private static void nextSecond() throws InterruptedException {
		// Sleeps in 20 ms steps until the wall-clock second changes; at 12.980 s it returns at
		// about 13.000 s.
		for (long s = System.currentTimeMillis() / 1000; System.currentTimeMillis() / 1000 == s;) Thread.sleep(20);
	}

	private Activity tab(int i) {
		// Tab-group children: 0 Explorer, 1 Search, 2 History. Child 3 toggles multi-select on the
		// current tab.
		main.getTabGroup().getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static View find(View v, Predicate<View> p) {
		// Depth-first search: a view that matches p is returned at once. Otherwise its children
		// are searched in order, and the first hit is returned, or null if none matches.
		for (int i = 0; !p.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null) return f;
		}
		return p.test(v) ? v : null;
	}

	private static int row(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (find(lv.getAdapter().getView(i, null, lv), x -> x instanceof TextView && text.equals(((TextView) x).getText().toString())) != null) return i;
		return -1;
	}

	private static void click(ListView lv, String text, boolean longPress) {
		int i = row(lv, text);
		// Fails with the text as the message when no row matches.
		assertTrue(text, i >= 0);
		// The long press calls the listener directly, with a null view.
		if (longPress) lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
		else lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-press a result and pick entries of its action menu. */
	private static void action(SearchActivity s, String name, String... labels) {
		click(s.listView, name, true);
		for (String label : labels) {
			// This reset lets consecutive picks, such as Open As and then Image, all register.
			ReflectionHelpers.setField(s.actionDialog, "lastClickTime", 0L); // the menu ignores a second tap within 1 s
			click((ListView) s.actionDialog.findViewById(R.id.listview), label, false);
		}
	}

	private static String names(ListView lv) {
		// A TreeSet sorts and removes duplicates, so the result string does not depend on list
		// order, e.g. "[a.jpg, c.jpg]".
		TreeSet<String> r = new TreeSet<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(name(lv, i));
		return r.toString();
	}

	private static String name(ListView lv, int i) { return ((FileItem) lv.getItemAtPosition(i)).name; }

	private static String search(SearchActivity s) throws Exception {
		s.findViewById(R.id.searchBtn).performClick();
		// The worker being idle, not the dialog, marks the end of the search.
		drainWorker(); // (Robolectric's removeDialog does not dismiss, so the progress dialog is no signal)
		return names(s.listView);
	}

	private static void clickOk(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a folder in the folder dialog: opens the named row (if any), then OK. */
	private static void pickFolder(String folder) {
		// A null folder confirms the picker's current folder as it is.
		Dialog fb = ShadowDialog.getLatestDialog();
		ListView lv = fb.findViewById(R.id.listview);
		if (folder != null) {
			until(() -> row(lv, folder) >= 0);
			click(lv, folder, false);
		}
		fb.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the copy/move/delete progress dialog to finish and closes it. */
	private static void finishTask() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView close = d.findViewById(R.id.cancelBtn);
		String closeText = RuntimeEnvironment.getApplication().getString(R.string.close_btn);
		// The cancel button turns into the close label when the task ends. If the dialog has
		// already gone, there is nothing to press.
		until(() -> !d.isShowing() || closeText.equals(close.getText().toString()));
		if (d.isShowing()) close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent nextStarted() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

	/** Waits for the next activity start (after a background charset check, say). */
	private static Intent started() {
		Intent[] i = new Intent[1];
		// The array lets the lambda keep the intent, and the null check stops a later poll from
		// taking a second started activity.
		until(() -> i[0] != null || (i[0] = nextStarted()) != null);
		return i[0];
	}

	/** Taps a type in the settings dialog's type list, then the given button. */
	private static void pickType(AlertDialog settings, int type, int button) {
		settings.findViewById(R.id.selectTypeBtn).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the type by list position; the button then commits or discards it.
		types.getListView().performItemClick(null, type, type);
		types.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settings dialog: search type (by list position), start folder under the storage root, name filter. */
	private SearchActivity searchWith(int type, String contains) throws Exception {
		// Tab 1 is Search.
		SearchActivity s = (SearchActivity) tab(1);
		s.findViewById(R.id.settingBtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		pickType(d, type, DialogInterface.BUTTON_POSITIVE);
		d.findViewById(R.id.selectFolderBtn).performClick();
		// If the tab's root folder is already srch, the picker is confirmed as it is; otherwise
		// srch is opened inside it first.
		pickFolder(root.getPath().equals(s.rootFolderPath) ? null : "srch");
		// The chosen folder is shown as an absolute path in the dialog.
		assertEquals(root.getAbsolutePath(), ((TextView) d.findViewById(R.id.selectFolderTv)).getText().toString());
		((CheckBox) d.findViewById(R.id.includeSubFolderCk)).setChecked(true);
		((EditText) d.findViewById(R.id.containwithEd)).setText(contains);
		clickOk(d);
		// Saving the settings may go through the worker, so the test waits for it.
		drainWorker();
		return s;
	}

	@Test
	public void settingsAreSavedAndUsedByTheNextSearch() throws Exception {
		SearchActivity s = searchWith(0, "note");
		// OK saves folder, filter and subfolder flag into the preferences that the next search
		// reads.
		assertEquals(root.getAbsolutePath(), PreferenceStore.getSearchTargetFolder(s, ""));
		assertEquals("note", PreferenceStore.getSearchContain(s, ""));
		assertTrue(PreferenceStore.getSearchIncludeSubfolder(s));
		// a name without an extension is listed too; results start unchecked
		assertEquals("[footnote.jpg, note.java, note.mp3, note.txt, notes]", search(s));
		s.copyToFolder(null); // Copy on the checked results (SearchMenuCallback id 48)
		// Nothing is checked, so copy only shows the no-selection toast.
		assertEquals(s.getString(R.string.msg_noselect_file), ShadowToast.getTextOfLatestToast());

		// a search type tapped and then cancelled is not taken by a later OK
		s.findViewById(R.id.settingBtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		pickType(d, 2, DialogInterface.BUTTON_NEGATIVE);
		d.findViewById(R.id.selectTypeBtn).performClick();
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		// Position 0, chosen earlier, is Manual Input, and its label is still shown.
		assertEquals("Manual Input", ((TextView) d.findViewById(R.id.selectSearchTypeTv)).getText().toString());
		((EditText) d.findViewById(R.id.containwithEd)).setText("zzz");
		clickOk(d);
		assertEquals("[]", search(s));
		// With no hits the empty view is shown with the msg_empty text.
		assertTrue(s.emptyView.isShown());
		assertEquals(s.getString(R.string.msg_empty), s.emptyView.getText().toString());
	}

	@Test
	public void searchByTypeListsMatchesWithSizesAndThumbnails() throws Exception {
		// A real PNG is copied over a.jpg so a thumbnail can be decoded from it.
		Files.copy(Paths.get("src/main/res/drawable/file_img_icon.png"), new File(root, "a.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Type 1 matches images by extension; the empty filter lets every .jpg through, including
		// those in sub.
		SearchActivity s = searchWith(1, "");
		assertEquals(1, PreferenceStore.getSearchType(s));
		assertEquals("[a.jpg, c.jpg, footnote.jpg]", search(s));
		int i = row(s.listView, "a.jpg");
		FileItem a = (FileItem) s.listView.getItemAtPosition(i);
		// The thumbnail is set on the result item later, by background loading.
		until(() -> a.thumbnail != null);
		View r = s.listView.getAdapter().getView(i, null, s.listView);
		// The rendered row shows that same bitmap and the file's formatted size.
		assertEquals(a.thumbnail, ((BitmapDrawable) ((ImageView) r.findViewById(R.id.file_icon)).getDrawable()).getBitmap());
		assertEquals(Formatter.formatFileSize(s, new File(root, "a.jpg").length()), ((TextView) r.findViewById(R.id.file_size)).getText().toString());
	}

	@Test
	public void cancellingStopsTheWalkAndResultsStopAtTheCap() throws Exception {
		new File(root, "many").mkdir();
		// 1001 empty files, ab0 to ab1000, all matching "ab".
		for (int i = 0; i <= 1000; i++) new File(root, "many/ab" + i).createNewFile();
		SearchActivity s = searchWith(0, "ab");
		CountDownLatch hold = new CountDownLatch(1);
		// Blocks the worker until hold is released, so the search queued behind it cannot start
		// before the cancel.
		ImageViewerApp.getWorker().execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
		s.findViewById(R.id.searchBtn).performClick();
		// Cancelling the progress dialog while the search is still queued must stop it.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		drainWorker();
		// The cancelled search adds no results.
		assertEquals(0, s.listView.getCount());
		// 1001 matches: the list stops at 1000 and says so
		search(s);
		// 1001 matches are capped at 1000, with a toast saying so.
		assertEquals(1000, s.listView.getCount());
		assertEquals("Search Results limited to 1000", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAResultOpensItByTypeWithEncodingDetection() throws Exception {
		SearchActivity s = searchWith(0, "note");
		search(s);
		click(s.listView, "note.mp3", false);
		assertEquals("audio/*", nextStarted().getType());
		// a code file goes through charset detection, then to the text viewer with the charset found
		click(s.listView, "note.java", false);
		// The charset check runs in the background, so the start is polled for.
		Intent i = started();
		assertTrue(i.getComponent().getClassName().endsWith("ActText"));
		assertNotNull(i.getStringExtra("encoding"));
		// multi-select: a tap checks a result instead of opening it
		main.getTabGroup().getChildAt(3).performClick();
		// Child 3 of the tab group turns on multi-select for the Search tab.
		assertTrue(s.isMultiSelect());
		click(s.listView, "notes", false);
		assertTrue(((FileItem) s.listView.getItemAtPosition(row(s.listView, "notes"))).selected);
		// In multi-select mode the tap starts nothing.
		assertNull(nextStarted());
	}

	@Test
	public void longPressActionsChangeFilesAndList() throws Exception {
		SearchActivity s = searchWith(0, "note");
		search(s);
		action(s, "note.txt", "Rename");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(edit.getWindow().getDecorView(), x -> x instanceof EditText)).setText("renamed.txt");
		clickOk(edit);
		assertTrue(new File(root, "renamed.txt").exists() && !new File(root, "note.txt").exists());
		// The result list shows the new name.
		assertTrue(row(s.listView, "renamed.txt") >= 0);
		action(s, "notes", "Delete");
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(root, "notes").exists());
		assertEquals(-1, row(s.listView, "notes"));
		action(s, "note.mp3", "Copy");
		pickFolder("sub");
		finishTask();
		// Copy leaves the original in place.
		assertTrue(new File(root, "sub/note.mp3").exists() && new File(root, "note.mp3").exists());
		action(s, "note.java", "Move");
		pickFolder("sub");
		finishTask();
		// Move removes the original.
		assertTrue(new File(root, "sub/note.java").exists() && !new File(root, "note.java").exists());
		action(s, "renamed.txt", "Detail");
		// Detail loads behind loadingDialog; the field is cleared when the result is ready.
		until(() -> s.loadingDialog == null);
		String msg = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messageTv)).getText().toString();
		assertTrue(msg, msg.contains("name: renamed.txt"));
		action(s, "renamed.txt", "Open As", "Image");
		assertTrue(nextStarted().getComponent().getClassName().endsWith("AniImageViewerActivity"));
		action(s, "renamed.txt", "Send To");
		assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
		// multi-select: the checked results are deleted together
		main.getTabGroup().getChildAt(3).performClick();
		click(s.listView, "renamed.txt", false);
		click(s.listView, "footnote.jpg", false);
		// With two results checked, Delete from the long-press menu acts on both, including
		// sub/footnote.jpg.
		action(s, "renamed.txt", "Delete");
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		finishTask();
		assertFalse(new File(root, "renamed.txt").exists() || new File(root, "sub/footnote.jpg").exists());
		// Only the unchecked, undeleted results remain in the list.
		assertEquals("[note.java, note.mp3]", names(s.listView));
	}

	@Test
	public void filesOpenedAnywhereGoToTheTopOfHistory() throws Exception {
		// two files opened from the Explorer, then one from Search
		ListView explorer = ((FileBrowserActivity) tab(0)).getListView();
		// The Explorer opens at the storage root, where top.mp3 and Main.java were written.
		until(() -> row(explorer, "top.mp3") >= 0);
		click(explorer, "Main.java", false);
		// A code file goes through charset detection first, so the start is polled for.
		assertTrue(started().getComponent().getClassName().endsWith("ActText"));
		Thread.sleep(1000); // the Explorer ignores a second tap within 1 s
		click(explorer, "top.mp3", false);
		assertEquals("audio/*", nextStarted().getType());
		SearchActivity s = searchWith(0, "a.j");
		search(s);
		// Puts a.jpg's open time in a later second than top.mp3's, so the history order is fixed.
		nextSecond();
		click(s.listView, "a.jpg", false);
		assertNotNull(nextStarted());
		drainWorker();

		HistoryActivity h = (HistoryActivity) tab(2);
		ListView list = h.findViewById(R.id.list);
		// The history loads on the worker.
		drainWorker();
		// Newest first: Search's a.jpg, then the two files opened from the Explorer in reverse
		// order.
		assertEquals("a.jpg top.mp3 Main.java", name(list, 0) + " " + name(list, 1) + " " + name(list, 2));
		String date = ((FileItem) list.getItemAtPosition(0)).summary;
		// The summary is a two-digit date and time, and it is rendered as text in row 0.
		assertTrue(date, date.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d") && row(list, date) == 0);

		// opened again from History itself (charset check first): back at the top, still one row
		nextSecond();
		click(list, "Main.java", false);
		assertTrue(started().getComponent().getClassName().endsWith("ActText"));
		drainWorker();
		tab(0);
		tab(2);
		drainWorker();
		// Opening Main.java again moves it to the top, and the count stays 3, so no second row is
		// added.
		assertEquals("Main.java a.jpg 3", name(list, 0) + " " + name(list, 1) + " " + list.getCount());

		click(list, "top.mp3", true);
		// A long press in History shows the detail dialog once loadingDialog is cleared.
		until(() -> h.loadingDialog == null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("path: " + new File(root.getParentFile(), "top.mp3").getAbsolutePath()));

		shadowOf(main).clickMenuItem(R.id.deleteall);
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, list.getCount());
		// Delete all empties both the list and the stored recent files.
		assertEquals(0, ImageViewerApp.getHelper().getRecentFiles().size());
	}
}
