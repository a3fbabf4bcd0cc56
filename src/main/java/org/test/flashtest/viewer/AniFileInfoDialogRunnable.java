package org.test.flashtest.viewer;

import org.test.flashtest.browser.dialogs.Dialogs;

/**
 * Runs on the UI thread: closes the progress dialog, then shows the details dialog.
 */
final class AniFileInfoDialogRunnable implements Runnable {
	private final AniFileInfoRunnable owner;
	private final String title;
	private final String message;

	AniFileInfoDialogRunnable(AniFileInfoRunnable owner, String title, String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	public final void run() {
		owner.activity.dismissProgressDialog();
		Dialogs.showDetailDialog(owner.activity, title, message,
				owner.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info), null);
	}
}
