/*
 * On click, opens the reading dialog for the animated viewer's current file. It does nothing when
 * there is no current file or the file cannot be read.
 */
package org.test.flashtest.viewer;

import android.view.View;

final class FileOpenClickListener implements android.view.View.OnClickListener {

	private AniImageViewerActivity activity;

	FileOpenClickListener(AniImageViewerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.currentFile != null && activity.currentFile.canRead()) {
			AniImageViewerActivity.showReadingDialog(activity, activity.currentFile);
		}
	}
}
