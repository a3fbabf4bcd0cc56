/*
 * Builds the three-tab home screen. Each tab hosts the activity its intent starts (file browser,
 * search, history), and each tab title is given a 50-pixel height. A MainTabListener then takes
 * over tab changes before the first tab is selected, and the tag strings set here are the ones
 * that listener compares against.
 */
package org.test.flashtest;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.HistoryActivity;
import org.test.flashtest.browser.SearchActivity;

public class Main extends TabActivity {

	private static Main currentInstance;
	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set, which is why this
		// precedes setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tabHost = getTabHost();
		tabHost.setup();

		String[] tabStrings = new String[] { getString(R.string.tab_explorer), getString(R.string.tab_search), getString(R.string.tab_history) };

		/** Create Tab 1 */
		TabHost.TabSpec spec = tabHost.newTabSpec("tag0");
		spec.setContent(new Intent(this, FileBrowserActivity.class));
		spec.setIndicator(tabStrings[0]);
		tabHost.addTab(spec);
		// Child index 0 is the indicator just added, so this lookup depends on tabs being added in
		// this order.
		final TextView tv0 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv0.setHeight(50);

		/** Create Tab 2 */
		TabHost.TabSpec spec2 = tabHost.newTabSpec("tag1");
		spec2.setContent(new Intent(this, SearchActivity.class));
		spec2.setIndicator(tabStrings[1]);
		tabHost.addTab(spec2);
		final TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tv1.setHeight(50);

		/** Create Tab 3 */
		TabHost.TabSpec spec3 = tabHost.newTabSpec("tag2");
		spec3.setContent(new Intent(this, HistoryActivity.class));
		spec3.setIndicator(tabStrings[2]);
		tabHost.addTab(spec3);
		final TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
		tv2.setHeight(50);

		tabHost.setOnTabChangedListener(new MainTabListener(this));

		tabHost.setCurrentTab(0);

		// The static reference keeps the latest created instance and is set only after setup
		// finishes.
		currentInstance = this;
	}
}
