/*
 * Drives the Explorer tab that ScrollMain hosts, against a small tree that setUp writes under
 * external storage, and checks the rows, the started intents, the dialogs, the toasts and the
 * files on disk. setUp writes the files, builds ScrollMain, fetches the FileBrowserActivity from
 * its LocalActivityManager by tab label into the inherited fba, and waits until the listing has
 * loaded. Tests act as a user does through the inherited shown, row, tap, longPress, menu and
 * pickFolder helpers and the local ones below, and poll with until for results that arrive later.
 * Before a second deliberate click, gap clears the click-debounce clocks; otherwise that click
 * would be dropped.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.dialogs.ExtractFolderDialog;
import org.test.flashtest.browser.dialogs.ContextMenuDialog;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.MainPreferences;
import org.test.flashtest.pref.PreferenceStore;
import org.test.flashtest.viewer.AniImageViewerActivity;
import org.test.flashtest.viewer.text.LongText.ActText;

/** The Explorer tab as the app starts it: child 0 of ScrollMain, on a folder tree made here. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest extends ExplorerScreenSupport {
	/** A 1x1 PNG of 70 bytes. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4z8DwHwAFAAH/iZk9HQAAAABJRU5ErkJggg==";
	/**
	 * External storage directory; file() and every asserted path resolve against it.
	 */
	private File root;
	/**
	 * Kept so a test can drive the lifecycle, as pause().resume() does to force a refresh.
	 */
	private ActivityController<ScrollMain> controller;
	private ScrollMain main;

	@Before
	public void setUp() throws Exception {
		// Must be set before the first file() call, which builds its paths from root.
		root = Environment.getExternalStorageDirectory();
		// Sizes give the size sort a strict order: docs/note.txt 5 bytes, a.zip 30, big.txt 2000.
		// code.java holds 4 bytes (two Hangul characters at 2 bytes each in EUC-KR) and pic.png
		// holds the 70-byte PNG.
		file("docs/note.txt", 5);
		new File(root, "dest").mkdirs();
		file("big.txt", 2000);
		file("a.zip", 30);
		// The text is written as EUC-KR, so the tap test has to pick EUC-KR in the charset chooser
		// to get the characters back.
		Files.write(new File(root, "code.java").toPath(), "\ud55c\uae00".getBytes("EUC-KR")); // fits several encodings
		// Size 0 makes file() write the decoded PNG instead of zeros, which gives the thumbnail
		// loader a real image.
		file("pic.png", 0);
		// setup() takes ScrollMain through create, start and resume, which also starts its hosted
		// tabs.
		controller = Robolectric.buildActivity(ScrollMain.class).setup();
		main = controller.get();
		// The Explorer is looked up by the tab_explorer string, so every test depends on
		// ScrollMain registering the tab under that label.
		fba = (FileBrowserActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_explorer));
		// In the default order pic.png is the last row, so its appearance means the whole root
		// listing is on screen.
		until(() -> shown().contains("pic.png"));
	}

	@Test
	public void browseListsIconsSizesDatesAndFollowsFoldersBackAndRefreshes() throws Exception {
		// Default order: ".." first, then folders, then files, each group by name.
		assertEquals(Arrays.asList("..", "dest", "docs", "a.zip", "big.txt", "code.java", "pic.png"), shown());
		File big = new File(root, "big.txt");
		// The row's file_info view carries the formatted size and its file_size view carries the
		// date; the test pins that placement.
		assertEquals(Formatter.formatFileSize(fba, 2000), text("big.txt", R.id.file_info));
		assertEquals(AppConfig.dateFormat.format(new Date(big.lastModified())), text("big.txt", R.id.file_size));
		// For a folder the date slot shows a child count instead; docs holds only note.txt.
		assertEquals("1 Items", text("docs", R.id.file_size));
		// assertSame: the rows reuse the activity's icon drawables, so identity rather than
		// equality is the check.
		assertSame(fba.folderIcon, icon("docs"));
		assertSame(fba.archiveIcon, icon("a.zip"));
		assertSame(fba.docIcon, icon("big.txt"));
		// The thumbnail arrives later, so the test polls until the image icon has been swapped
		// out.
		until(() -> icon("pic.png") != fba.imageIcon); // the thumbnail replaces the image icon

		tap("docs");
		until(() -> shown().equals(Arrays.asList("..", "note.txt")));
		// The header shows the folder path followed by a slash.
		assertEquals(new File(root, "docs").getPath() + "/", ((TextView) fba.findViewById(R.id.headerText)).getText());
		// Back inside a subfolder climbs to the parent instead of leaving the activity.
		key(KeyEvent.KEYCODE_BACK);
		until(() -> shown().contains("big.txt"));

		file("added.txt", 1); // media events and resume refresh the list
		// The broadcast carries the storage root as its data; the list is expected to reload and
		// pick up added.txt.
		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(root)));
		until(() -> shown().contains("added.txt"));
		file("resumed.txt", 1);
		controller.pause().resume();
		until(() -> shown().contains("resumed.txt"));
	}

	@Test
	public void sortMenuOrdersBySizeThenReversesOnSecondPick() throws Exception {
		// Toolbar child 5 opens the sort menu.
		toolbar(5);
		menu("Sort By Size");
		// Ascending by size: code.java 4 B, a.zip 30, pic.png 70, big.txt 2000. Folders stay ahead
		// of files.
		until(() -> shown().equals(Arrays.asList("..", "dest", "docs", "code.java", "a.zip", "pic.png", "big.txt")));
		// Without this, the second toolbar tap and menu pick fall inside the one-second debounce
		// window and are ignored.
		gap();
		toolbar(5);
		menu("Sort By Size");
		// Picking the same sort again reverses both groups: docs before dest, and the largest file
		// first.
		until(() -> shown().equals(Arrays.asList("..", "docs", "dest", "big.txt", "pic.png", "a.zip", "code.java")));
	}

	@Test
	public void tapOpensEachTypeWithItsHandler() throws Exception {
		tap("big.txt");
		Intent text = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ActText.class.getName(), text.getComponent().getClassName());
		// The text viewer receives the file as a file: URI in the intent data.
		assertEquals(Uri.fromFile(new File(root, "big.txt")), text.getData());
		gap();
		tap("pic.png");
		Intent image = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(AniImageViewerActivity.class.getName(), image.getComponent().getClassName());
		gap();
		tap("code.java"); // code goes through the encoding check; several fit, so the user picks one
		// Charset detection runs in the background, so the test polls until the chooser's list
		// view exists.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Big5", choices.getAdapter().getItem(0)); // sorted ignoring case
		// Finds EUC-KR's position among the offered charsets so it can be clicked.
		int eucKr = 0;
		while (!"EUC-KR".equals(choices.getAdapter().getItem(eucKr))) eucKr++;
		choices.performItemClick(null, eucKr, eucKr);
		idle();
		Intent code = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ActText.class.getName(), code.getComponent().getClassName());
		// The viewer gets a file that reads back as UTF-8 with the original characters, so the
		// picked charset was used to decode the source.
		assertTrue(new String(Files.readAllBytes(new File(code.getData().getPath()).toPath()), "UTF-8").contains("\ud55c\uae00"));
		gap();
		tap("a.zip"); // an archive asks for the extraction folder
		// The archive tap shows a dialog at once, so no polling is needed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExtractFolderDialog);
	}

	@Test
	public void copyOfAFolderKeepsTheFolderAndOpensTheDestination() throws Exception {
		longPress("docs");
		menu("Copy");
		pickFolder("dest");
		// The progress dialog's open button is enabled only once the copy has finished.
		until(() -> progressButton(R.id.openBtn).isEnabled());
		progressButton(R.id.openBtn).performClick();
		// Opening the destination moves the Explorer into dest, which now holds only the copied
		// docs.
		until(() -> shown().equals(Arrays.asList("..", "docs")));
		// Both the copy and the source folder must exist afterwards.
		assertTrue(new File(root, "dest/docs/note.txt").isFile());
		assertTrue(new File(root, "docs/note.txt").isFile());
	}

	@Test
	public void moveTakesTheFileToThePickedFolder() throws Exception {
		longPress("big.txt");
		menu("Move");
		pickFolder("dest");
		until(() -> progressButton(R.id.openBtn).isEnabled());
		progressButton(R.id.openBtn).performClick();
		until(() -> shown().equals(Arrays.asList("..", "big.txt")));
		assertFalse(new File(root, "big.txt").exists());
		// The moved file keeps its full 2000 bytes.
		assertEquals(2000, new File(root, "dest/big.txt").length());
	}

	@Test
	public void moveOntoAFileOfTheSameNameFailsAndSaysSo() throws Exception {
		// A plain file named docs inside dest blocks the move of the docs folder.
		file("dest/docs", 1);
		longPress("docs");
		menu("Move");
		pickFolder("dest");
		// The progress dialog closing marks the end of the failed move.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Cannot move " + new File(root, "docs").getPath(), ShadowToast.getTextOfLatestToast());
		// The failed move leaves the source untouched.
		assertTrue(new File(root, "docs/note.txt").isFile());
	}

	@Test
	public void copyIntoItsOwnSubfolderFailsAndSaysSo() throws Exception {
		// Copying docs into its own child sub must be refused.
		new File(root, "docs/sub").mkdirs();
		longPress("docs");
		menu("Copy");
		// pickFolder opens docs and then sub. sub has no subfolders, which meets pickFolder's wait
		// for a list that holds only "..".
		pickFolder("docs", "sub");
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Cannot copy " + new File(root, "docs").getPath() + " into " + new File(root, "docs/sub").getPath(),
				ShadowToast.getTextOfLatestToast());
		// Nothing is created inside the target after the refusal.
		assertFalse(new File(root, "docs/sub/docs").exists());
	}

	@Test
	public void overwritePromptNamesEachExistingFileChosen() throws Exception {
		// Called directly as if big.txt had been chosen in root. big.txt already exists there, so
		// the overwrite prompt appears.
		fba.selectFile(root.getPath(), "big.txt", false);
		assertEquals(overwriteMessage("big.txt"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Rename
		idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.text_input)).setText("a.zip");
		prompt.findViewById(R.id.ok_button).performClick();
		idle();
		assertEquals(overwriteMessage("a.zip"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private String overwriteMessage(String name) {
		// The resource has a {0} placeholder; filling it the same way lets the test compare the
		// exact message.
		return fba.getString(R.string.file_exists_overwrite_message).replace("{0}", name);
	}

	@Test
	public void deleteAsksThenRemovesFromDiskAndList() throws Exception {
		longPress("docs");
		menu("Delete");
		// Confirming the delete dialog removes the folder from the list and from the disk.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !shown().contains("docs"));
		assertFalse(new File(root, "docs").exists());
	}

	@Test
	public void renameRenamesButNotToAnExistingOrEmptyName() throws Exception {
		// a.zip exists, so the rename is refused with a toast.
		rename("code.java", "a.zip");
		assertEquals(String.format(fba.getString(R.string.msg_exist_filename), "a.zip"), ShadowToast.getTextOfLatestToast());
		gap();
		// An empty name carries no assertion here; the later checks show code.java was still there
		// to be renamed.
		rename("code.java", "");
		gap();
		rename("code.java", "Code2.java");
		until(() -> shown().contains("Code2.java") && !shown().contains("code.java"));
		assertTrue(new File(root, "Code2.java").isFile());
		// a.zip still has 30 bytes, so the refused rename did not overwrite it.
		assertEquals(30, new File(root, "a.zip").length());
	}

	@Test
	public void nomediaToggleSendToAndOpenAs() throws Exception {
		longPress("docs");
		menu("Prohibit Media Scan");
		// The menu entry writes a .nomedia file into the chosen folder.
		assertTrue(new File(root, "docs/.nomedia").exists());
		until(() -> shown().contains("big.txt")); // the list is reloaded
		gap();
		longPress("big.txt");
		menu("Send To");
		Intent send = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Send To shares the file as an EXTRA_STREAM file URI instead of as intent data.
		assertEquals(Uri.fromFile(new File(root, "big.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		gap();
		longPress("big.txt");
		menu("Open As");
		// Open As shows a second menu; gap clears the debounce so the Image pick is not dropped.
		gap();
		menu("Image");
		assertEquals(AniImageViewerActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailShowsPathDateAndSize() throws Exception {
		longPress("big.txt");
		menu("Detail");
		// Detail works behind progressDialog; the test waits until that field is cleared and the
		// message view exists.
		until(() -> fba.progressDialog == null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messageTv) != null);
		String msg = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messageTv)).getText().toString();
		// The message lists path, name and date in that order, each on its own line.
		assertTrue(msg, msg.startsWith("path: " + new File(root, "big.txt").getAbsolutePath() + "\nname: big.txt\ndate: "));
		assertTrue(msg, msg.contains("size: " + Formatter.formatFileSize(fba, 2000)));
	}

	@Test
	public void newFolderFromToolbarIsMadeButAnExistingNameOnlyWarns() throws Exception {
		// Toolbar child 7 opens the create-folder edit dialog.
		toolbar(7);
		enter("made");
		until(() -> shown().contains("made"));
		assertTrue(new File(root, "made").isDirectory());
		gap();
		toolbar(7);
		// dest already exists, so only the warning toast appears.
		enter("dest");
		assertEquals(String.format(fba.getString(R.string.msg_exist_filename), "dest"), ShadowToast.getTextOfLatestToast());
		gap();
		toolbar(7);
		// A name with a colon must not produce an entry on disk.
		enter("bad:name");
		assertFalse(new File(root, "bad:name").exists());
	}

	@Test
	public void multiSelectTapsCheckEditDeleteRemovesCheckedAndLeavingEndsIt() throws Exception {
		// Toolbar child 3 enters multi-select mode.
		toolbar(3);
		assertTrue(fba.isMultiSelect());
		// In multi-select mode taps check rows instead of opening them.
		tap("a.zip");
		tap("code.java");
		until(() -> row("a.zip").findViewById(R.id.file_selchk).getVisibility() == View.VISIBLE);
		// Unchecked rows keep the check mark gone (View.GONE), not merely invisible.
		assertEquals(View.GONE, row("big.txt").findViewById(R.id.file_selchk).getVisibility());
		// The activity's edit menu item opens the menu that acts on the checked rows.
		shadowOf(main).clickMenuItem(R.id.edit);
		menu("Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !shown().contains("a.zip") && !shown().contains("code.java"));
		// Only the checked files are deleted; big.txt stays.
		assertTrue(new File(root, "big.txt").exists());
		gap();
		tap(".."); // leaving the folder ends multi-select
		until(() -> !fba.isMultiSelect());
	}

	@Test
	public void optionsMenuShowsAboutReachesTheToolbarActionsAndCloses() throws Exception {
		// option() clears the debounce clocks first, so these menu clicks can follow each other
		// directly.
		option(R.id.info);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(fba.getString(R.string.app_name), shadowOf(about).getTitle());
		assertEquals(String.format(fba.getString(R.string.msg_app_info), AppConfig.getInstance().versionName), shadowOf(about).getMessage());
		option(R.id.multisel);
		assertTrue(fba.isMultiSelect());
		option(R.id.filesort);
		Dialog sortMenu = ShadowDialog.getLatestDialog();
		assertTrue(sortMenu instanceof ContextMenuDialog && sortMenu.isShowing());
		sortMenu.dismiss();
		option(R.id.createfolder);
		assertEquals(fba.getString(R.string.title_createfolder), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		file("added.txt", 1);
		option(R.id.refresh);
		until(() -> shown().contains("added.txt"));
		option(R.id.close);
		// Close both finishes the activity and kills the process, which ShadowProcess records.
		assertTrue(fba.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void editMenuSelectsAllThenMovesAndCopiesTheCheckedItems() throws Exception {
		option(R.id.edit);
		menu("Select All"); // also enters multi-select
		// checked() skips "..", so Select All checks every real entry.
		until(() -> checked().equals(Arrays.asList("dest", "docs", "a.zip", "big.txt", "code.java", "pic.png")));
		assertTrue(fba.isMultiSelect());
		// Tapping a checked row unchecks it; the two folders are left out, and only the four files
		// remain to be moved.
		tap("dest");
		tap("docs");
		option(R.id.edit);
		menu("Move");
		pickFolder("dest");
		until(() -> progressButton(R.id.openBtn).isEnabled());
		gap();
		progressButton(R.id.openBtn).performClick();
		// After the move the Explorer is in dest, and multi-select has ended.
		until(() -> shown().equals(Arrays.asList("..", "a.zip", "big.txt", "code.java", "pic.png")) && !fba.isMultiSelect());
		assertFalse(new File(root, "big.txt").exists());
		// docs was unchecked, so it stays in root.
		assertTrue(new File(root, "docs").isDirectory());

		option(R.id.edit);
		menu("Select All");
		until(() -> checked().size() == 4);
		option(R.id.edit);
		menu("Copy");
		// The picker opens in dest: ".." climbs to root, then docs is opened as the target.
		pickFolder("..", "docs");
		until(() -> progressButton(R.id.openBtn).isEnabled());
		gap();
		progressButton(R.id.openBtn).performClick();
		// docs now lists its own note.txt next to the four copies.
		until(() -> shown().equals(Arrays.asList("..", "a.zip", "big.txt", "code.java", "note.txt", "pic.png")));
		assertEquals(2000, new File(root, "docs/big.txt").length());
		// The copy leaves the moved originals in dest.
		assertEquals(2000, new File(root, "dest/big.txt").length());
	}

	@Test
	public void openWithTogglesTurnedOffSendTextImageAndArchiveTapsToTheChooser() throws Exception {
		option(R.id.preference);
		// The preferences item only starts MainPreferences; the test builds that activity itself
		// from the started intent.
		Intent settings = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(MainPreferences.class.getName(), settings.getComponent().getClassName());
		MainPreferences prefs = Robolectric.buildActivity(MainPreferences.class, settings).setup().get();
		idle();
		for (int i = 0; i < 3; i++) { // text, image, archive
			prefs.getListView().getChildAt(i).findViewById(R.id.pickIconView).performClick();
		}
		AppConfig config = AppConfig.getInstance();
		// The flags are saved on the worker thread, so they are polled rather than read once.
		until(() -> !config.openWithText && !config.openWithImg && !config.openWithZip); // saved on the worker
		assertFalse(PreferenceStore.getOpenWithText(prefs, true));
		// With the toggles off, each tap goes to the system chooser instead of the built-in
		// viewer.
		tap("big.txt");
		assertChooser("big.txt", "text/plain");
		gap();
		tap("pic.png");
		assertChooser("pic.png", "image/png");
		gap();
		tap("a.zip");
		assertChooser("a.zip", "application/zip");
	}

	private void assertChooser(String name, String type) {
		Intent view = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A null component marks an implicit intent, resolved by the system chooser.
		assertEquals(null, view.getComponent());
		assertEquals(Uri.fromFile(new File(root, name)), view.getData());
		assertEquals(type, view.getType());
	}

	@Test
	public void doubleBackAtTheRootExits() throws Exception {
		// Each back press climbs one parent from storage until currentFolder is "/".
		while (!fba.currentFolder.getPath().equals("/")) {
			key(KeyEvent.KEYCODE_BACK);
		}
		// At "/" the first back only shows the toast, and the second one kills the process.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(fba.getString(R.string.msg_pressed_backkey), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backAtTheFilesystemTopOutsideTheBrowserRootAsksForASecondBack() throws Exception {
		// Starts the browser alone at "/" with browserroot set to storage, so it opens above its
		// root.
		Intent start = new Intent().putExtra("startpath", "/").putExtra("browserroot", root.getPath());
		FileBrowserActivity alone = Robolectric.buildActivity(FileBrowserActivity.class, start).setup().get();
		fba = alone;
		until(() -> shown().size() > 1);
		// At the filesystem top there is no ".." row.
		assertFalse(shown().contains("..")); // nothing to go up to
		key(alone, KeyEvent.KEYCODE_BACK);
		assertEquals(fba.getString(R.string.msg_pressed_backkey), ShadowToast.getTextOfLatestToast());
		// The first back here only shows the toast; the activity stays open.
		assertFalse(alone.isFinishing());
	}

	@Test
	public void folderPickersOpenedAboveStorageClimbToTheFilesystemTopThenAskForASecondBack() throws Exception {
		// The storage root's parent; "../out.zip" writes the archive there.
		File above = root.getParentFile();
		file("../out.zip", 30);
		// Back climbs from the storage root to its parent, where out.zip is.
		key(KeyEvent.KEYCODE_BACK);
		until(() -> shown().contains("out.zip"));
		longPress("out.zip");
		menu("Copy");
		// The copy's folder picker opens in that parent folder and is climbed from there.
		climbPickerToTheTop(above);
		gap();
		// Tapping an archive opens the extraction folder picker, which is climbed the same way.
		tap("out.zip"); // the extraction folder picker
		climbPickerToTheTop(above);
	}

	/** Presses back in the shown folder picker, opened at the folder given, until it shows "/", then once more. */
	private void climbPickerToTheTop(File from) {
		// Sends one back press for each ancestor of from, which brings the picker to "/".
		Dialog picker = ShadowDialog.getLatestDialog();
		for (File f = from; f.getParentFile() != null; f = f.getParentFile()) {
			key(picker, KeyEvent.KEYCODE_BACK);
		}
		// At the top the header reads "//": the path "/" plus the trailing slash.
		assertEquals("//", ((TextView) picker.findViewById(R.id.headerText)).getText().toString());
		// Clearing the toasts makes the next assertion see only the toast raised by this back
		// press.
		ShadowToast.reset();
		key(picker, KeyEvent.KEYCODE_BACK);
		assertEquals(fba.getString(R.string.msg_pressed_backkey), ShadowToast.getTextOfLatestToast());
		// The second-back prompt keeps the picker open.
		assertTrue(picker.isShowing());
	}

	private void file(String name, int size) throws Exception {
		// Writes size zero bytes, or the decoded PNG when size is 0, creating parent folders and
		// replacing any existing file.
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(size > 0 ? new byte[size] : java.util.Base64.getDecoder().decode(PNG));
		}
	}

	/** Names of the rows showing the check mark. */
	private List<String> checked() {
		// Reads the check-mark visibility of each row on screen.
		List<String> names = new ArrayList<String>();
		for (String name : shown()) {
			if (row(name).findViewById(R.id.file_selchk).getVisibility() == View.VISIBLE) names.add(name);
		}
		return names;
	}

	/**
	 * Returns the text of a child view of the named row.
	 */
	private String text(String name, int id) {
		return ((TextView) row(name).findViewById(id)).getText().toString();
	}

	private Object icon(String name) {
		return ((ImageView) row(name).findViewById(R.id.file_icon)).getDrawable();
	}

	/**
	 * Key presses go to ScrollMain, which hosts the tab.
	 */
	private void key(int code) {
		key(main, code);
	}

	/**
	 * Sends a key down and a key up, as a real press does, then lets the posted work run.
	 */
	private static void key(Window.Callback target, int code) {
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** A user's taps come more than a second apart: the toolbar, file taps and menus ignore faster ones. */
	private void gap() {
		// Three separate debounce clocks: the Explorer's field, ScrollMain's private one set by
		// reflection, and the context menu's if one exists. Setting them to 0 makes the next click
		// count as far apart from the last.
		fba.lastClickTime = 0;
		ReflectionHelpers.setField(main, "lastClickTime", 0L);
		if (fba.contextMenu != null) ReflectionHelpers.setField(fba.contextMenu, "lastClickTime", 0L);
	}

	private void option(int id) {
		gap();
		shadowOf(main).clickMenuItem(id);
		idle();
	}

	private void toolbar(int button) {
		// Toolbar buttons are picked by their child index.
		main.getToolbar().getChildAt(button).performClick();
		idle();
	}

	private View progressButton(int id) {
		// The copy/move progress dialog is the latest dialog shown.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Types into the shown edit dialog and presses OK. */
	private void enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void rename(String name, String newName) {
		// Rename goes through the row's context menu and then the shared edit dialog.
		longPress(name);
		menu("Rename");
		enter(newName);
	}
}
