/*
 * Opens the tapped gallery entry in the animated viewer and passes its position along; any
 * exception from showImage is only printed.
 */
package org.test.flashtest.viewer;

import android.view.View;
import android.widget.AdapterView;

import org.test.flashtest.browser.FileEntry;

final class AniGalleryItemClickListener implements AdapterView.OnItemClickListener {

	private AniImageViewerActivity activity;

	AniGalleryItemClickListener(AniImageViewerActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Reads from the activity's adapter field, not from the parent view passed in.
		FileEntry item = (FileEntry) activity.adapter.getItem(position);
		if (item != null) {
			try {
				activity.showImage(item.file, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
