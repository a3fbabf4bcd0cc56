/*
 * Empties both the recent-file history kept by the app helper and the activity's in-memory item
 * list, then refreshes the adapter so the screen matches.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.ImageViewerApp;

final class ClearHistoryClickListener implements
		DialogInterface.OnClickListener {

	private HistoryActivity activity;

	ClearHistoryClickListener(HistoryActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ImageViewerApp.getHelper().clear();
		activity.items.clear();
		activity.adapter.notifyDataSetChanged();
	}

}
