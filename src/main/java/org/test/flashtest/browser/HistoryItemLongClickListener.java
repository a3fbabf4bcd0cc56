/*
 * Shows the details dialog for a long-pressed history entry, but only when its path is an existing
 * regular file.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.model.FileItem;

final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private HistoryActivity activity;
	
	HistoryItemLongClickListener(HistoryActivity a){
		activity = a;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
		if (position >= 0) {
			FileItem item = (FileItem)activity.adapter.getItem(position);
			File file = new File(item.path);
			if (file.exists()) {
				if (file.isFile() == false) {
					return true;
				}
			} else {
				return true;
			}
			
			HistoryActivity.showItemDetails(activity, item);
		}
		// Returning true on every path consumes the long press, even when nothing was shown.
		return true;
	}

}
