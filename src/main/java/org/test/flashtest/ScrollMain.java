/*
 * Sets up a scrollable tab bar with ten tabs. Three carry intents for the file browser, search and
 * history activities, and seven are action tabs whose intents name no component. The listener is
 * registered first, the tabs are added in display order, and buildTabs runs once after the last
 * addTab. getToolbar and getButtonBar both return the same tab group.
 */
package org.test.flashtest;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.HistoryActivity;
import org.test.flashtest.browser.SearchActivity;
import org.test.flashtest.tab.ScrollableTabActivity;

public class ScrollMain extends ScrollableTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScrollTabListener tabListener = new ScrollTabListener(this);
		setTabListener(tabListener);
		final String[] tabStrings = new String[] { getString(R.string.tab_explorer), getString(R.string.tab_search), getString(R.string.tab_history),
				"Select", "Update", "Sort", "Delete", "Create", "System", "MediaScan" };

		Intent tab01_intent = new Intent(this, FileBrowserActivity.class);
		addTab(tabStrings[0], R.drawable.tab_explorer_icon, R.drawable.tab_explorer_ov_icon, tab01_intent);

		Intent tab02_intent = new Intent(this, SearchActivity.class);
		addTab(tabStrings[1], R.drawable.tab_search_icon, R.drawable.tab_search_ov_icon, tab02_intent);

		Intent tab03_intent = new Intent(this, HistoryActivity.class);
		addTab(tabStrings[2], R.drawable.tab_history_icon, R.drawable.tab_history_ov_icon, tab03_intent);

		int[][] drawableIds = new int[][] { new int[] { R.drawable.tab_check2_icon, R.drawable.tab_check_ov_icon },
				new int[] { R.drawable.tab_refresh_icon, R.drawable.tab_refresh_ov_icon },
				new int[] { R.drawable.tab_sort_icon, R.drawable.tab_sort_ov_icon },
				new int[] { R.drawable.tab_del_icon, R.drawable.tab_del_ov_icon },
				new int[] { R.drawable.tab_createfolder_icon, R.drawable.tab_createfolder_ov_icon },
				new int[] { R.drawable.tab_system_icon, R.drawable.tab_system_ov_icon },
				new int[] { R.drawable.tab_mediascan_icon, R.drawable.tab_mediascan_ov_icon } };
		for (int i = 0; i < drawableIds.length; i++) {
			Intent tabAction_intent = new Intent();
			// Labels start at index 3, so i=0 pairs "Select" with the check icons and i=6 pairs
			// "MediaScan" with the media-scan icons; one more drawable row without a matching
			// label would index past the ten-entry array and throw ArrayIndexOutOfBoundsException.
			addTab(tabStrings[3 + i], drawableIds[i][0], drawableIds[i][1], tabAction_intent);
		}

		buildTabs();
	}

	public final RadioGroup getToolbar() { return getTabGroup(); }

	public final RadioGroup getButtonBar() { return getTabGroup(); }

}
