package org.test.flashtest.browser;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.test.flashtest.AppTestSupport;
import org.test.flashtest.R;
import org.test.flashtest.browser.dialogs.FileItem;

/** Base for tests on the Explorer tab: its rows, taps, menus and folder picker, used as a user does. */
@Config(qualifiers = "w360dp-h1000dp") // rows of the list all on screen
public abstract class ExplorerScreenSupport extends AppTestSupport {
	protected FileBrowserActivity fba;

	protected List<String> shown() {
		List<String> names = new ArrayList<String>();
		ListView lv = fba.getListView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.add(((TextView) lv.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
		}
		return names;
	}

	protected View row(String name) {
		return fba.getListView().getChildAt(shown().indexOf(name));
	}

	protected void tap(String name) {
		ListView lv = fba.getListView();
		int p = lv.getFirstVisiblePosition() + shown().indexOf(name);
		lv.performItemClick(row(name), p, p);
		idle();
	}

	protected void longPress(String name) {
		ListView lv = fba.getListView();
		int p = lv.getFirstVisiblePosition() + shown().indexOf(name);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(name), p, p);
		idle();
	}

	/** Clicks the item with this label in the shown context menu. */
	protected static void menu(String label) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((FileItem) lv.getAdapter().getItem(i)).label.equals(label)) {
				lv.performItemClick(lv.getChildAt(i), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(label);
	}

	/** In the folder picker: opens the folders in turn (the last holds no folder), then OK. */
	protected static void pickFolder(String... path) {
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) picker.findViewById(R.id.listview);
		for (String name : path) {
			until(() -> position(lv, name) >= 0);
			lv.performItemClick(null, position(lv, name), 0);
		}
		until(() -> position(lv, "..") == 0 && lv.getAdapter().getCount() == 1);
		picker.findViewById(R.id.ok).performClick();
		idle();
	}

	private static int position(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((FileEntry) lv.getAdapter().getItem(i)).name.equals(name)) return i;
		}
		return -1;
	}
}
