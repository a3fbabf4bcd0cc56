/*
 * Runs on the UI thread after ImageFileInfoRunnable has built the text. It dismisses the
 * activity's progress indicator, then shows the detail dialog with the given title and message and
 * the system info icon.
 */
package org.test.flashtest.viewer;

import android.graphics.drawable.Drawable;

import org.test.flashtest.browser.dialogs.Dialogs;

final class ImageFileInfoDialogRunnable implements Runnable {

	private ImageFileInfoRunnable owner;
	private final String title;
	private final String message;

	ImageFileInfoDialogRunnable(ImageFileInfoRunnable owner, final String title, final String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	public final void run() {
		owner.activity.dismissProgress();
		Drawable infoIcon = owner.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);

		Dialogs.showDetailDialog(owner.activity, title, message, infoIcon, null);
	}
}
