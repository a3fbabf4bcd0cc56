/*
 * Drives the app's launcher screen under Robolectric through its row of buttons. Each test starts
 * ScrollMain on the storage root with a.txt in it, then waits until the Explorer tab, hosted by
 * the screen's local activity manager, lists that file. Clicks go through click, which clears the
 * debounce time and then settles background work, so results can be checked right after. The tests
 * rely on buttons 1, 3, 4, 6, 8 and 9 for Search, multi-select, refresh, a selection action,
 * system info and the media scan.
 */
package org.test.flashtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.RadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.browser.SearchActivity;
import org.test.flashtest.systeminfo.SystemInfoAct;

@RunWith(RobolectricTestRunner.class)
public class ScrollMainTest extends AppTestSupport {
	/**
	 * Storage root shared by the tests: a.txt and new.txt are created here, and the media scan is
	 * expected on this path.
	 */
	private final File root = Environment.getExternalStorageDirectory();

	/** Starts the app's launcher screen on a storage root holding a.txt, once the Explorer lists it. */
	private ScrollMain start() throws Exception {
		new File(root, "a.txt").createNewFile();
		ScrollMain main = Robolectric.buildActivity(ScrollMain.class).setup().get();
		// Two rows means the parent entry plus a.txt.
		until(() -> listed(explorer(main)).size() >= 2); // the folder is scanned in the background
		return main;
	}

	private static FileBrowserActivity explorer(ScrollMain main) {
		// The current activity of the local manager is the Explorer only while its tab is
		// selected.
		return (FileBrowserActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static void click(ScrollMain main, int button) throws InterruptedException {
		// Without this, clicks made in quick succession inside a test would be dropped.
		ReflectionHelpers.setField(main, "lastClickTime", 0L); // a user's taps are more than 500 ms apart
		main.getTabGroup().getChildAt(button).performClick();
		settle();
	}

	private static List<String> listed(FileBrowserActivity fba) {
		List<String> names = new ArrayList<String>();
		// Names come from the adapter, so they show what the Explorer lists rather than what is on
		// disk.
		for (int i = 0; i < fba.getListView().getAdapter().getCount(); i++) {
			names.add(((FileEntry) fba.getListView().getAdapter().getItem(i)).name);
		}
		return names;
	}

	@Test
	public void startShowsTenButtonsAndTheExplorerTabOnTheStorageRoot() throws Exception {
		ScrollMain main = start();
		RadioGroup bar = main.getTabGroup();
		assertEquals(10, bar.getChildCount());
		// The checked button is the one whose id is 0.
		assertEquals(0, bar.getCheckedRadioButtonId());
		FileBrowserActivity fba = explorer(main);
		assertSame(main, fba.getParent());
		// The root listing puts the parent entry before a.txt.
		assertEquals(Arrays.asList("..", "a.txt"), listed(fba));
	}

	@Test
	public void actionButtonsReachTheExplorerTab() throws Exception {
		ScrollMain main = start();
		FileBrowserActivity fba = explorer(main);
		// new.txt appears only after the first listing, so it stays hidden until button 4 makes
		// the Explorer list it again.
		assertTrue(new File(root, "new.txt").createNewFile());
		assertFalse(listed(fba).contains("new.txt"));
		click(main, 4);
		until(() -> listed(fba).contains("new.txt"));

		// With nothing selected, button 6 only shows the no-selection toast.
		click(main, 6);
		assertEquals(fba.getString(R.string.msg_noselect_file), ShadowToast.getTextOfLatestToast());

		// Button 8 starts SystemInfoAct from the Explorer activity, not from ScrollMain.
		click(main, 8);
		assertEquals(SystemInfoAct.class.getName(), shadowOf(fba).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mediaScanAsksFirstThenScansTheStorageRoot() throws Exception {
		ScrollMain main = start();
		// Declining the prompt must leave the scanner unused; accepting it scans exactly the
		// storage root.
		click(main, 9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		click(main, 9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Collections.singleton(root.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
	}

	@Test
	public void switchingTabsLeavesMultiSelectAndHidesExplorerActions() throws Exception {
		ScrollMain main = start();
		FileBrowserActivity fba = explorer(main);
		// Button 3 followed by a switch to the Search tab turns multi-select off; button 3 stays
		// visible while button 4 is hidden.
		click(main, 3);
		click(main, 1);
		assertFalse(fba.isMultiSelect());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SearchActivity);
		assertEquals(View.VISIBLE, main.getTabGroup().getChildAt(3).getVisibility());
		assertEquals(View.INVISIBLE, main.getTabGroup().getChildAt(4).getVisibility());
	}

	@Test
	public void mainStartedByNameShowsThreeTabsWithTheExplorerFirst() throws Exception {
		// Main is a separate screen built on a TabWidget; it must show three tabs with the
		// Explorer current.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		settle();
		assertEquals(3, main.getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof FileBrowserActivity);
	}
}
