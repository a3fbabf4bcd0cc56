/*
 * On each tap, keeps a single checked row in the list and stores the tapped row as the 1-based
 * selected line before refreshing the line info.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

final class ListItemClickListener implements OnItemClickListener {
	private ActText activity;

	ListItemClickListener(ActText activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// The previous check is cleared first. INVALID_POSITION means no row was checked.
		int oldSel = activity.listView.getCheckedItemPosition();
		if (oldSel != ListView.INVALID_POSITION)
			activity.listView.setItemChecked(oldSel, false);
		activity.listView.setItemChecked(position, true);
		activity.selectedLine = (position + 1);
		activity.updateLineInfo();
	}
}
