/*
 * Tracks the visible rows as the list scrolls and stores 1-based top and bottom line numbers on
 * the activity.
 */
package org.test.flashtest.viewer.text.LongText;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ScrollListener implements OnScrollListener {
	private ActText activity;

	ScrollListener(ActText activity) {
		this.activity = activity;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		activity.topLine = (firstVisibleItem + 1);
		activity.updateLineInfo();
		// With row 0 first and 20 rows visible, topLine is 1 and bottomLine is 20.
		activity.bottomLine = firstVisibleItem + visibleItemCount;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
