/*
 * Reacts to tab changes in Main by selecting the tab whose tag matches; only "tag0" and "tag1" are
 * handled, and any other tag does nothing.
 */
package org.test.flashtest;

import android.widget.TabHost;

final class MainTabListener implements TabHost.OnTabChangeListener {

	private Main main;

	MainTabListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onTabChanged(String tabId) {
		if (tabId.equals("tag0")) {
			main.tabHost.setCurrentTab(0);
		} else if (tabId.equals("tag1")) {
			main.tabHost.setCurrentTab(1);
			main.tabHost.getCurrentView();
		}
	}
}
