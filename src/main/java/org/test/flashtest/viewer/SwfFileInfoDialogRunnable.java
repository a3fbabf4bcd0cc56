package org.test.flashtest.viewer;

import android.app.AlertDialog;

/**
 * Runs on the UI thread: closes the progress dialog, then shows the details in an alert.
 */
final class SwfFileInfoDialogRunnable implements Runnable {
	private final SwfFileInfoRunnable owner;
	private final String title;
	private final String message;

	SwfFileInfoDialogRunnable(SwfFileInfoRunnable owner, String title, String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	public final void run() {
		owner.activity.dismissProgress();
		new AlertDialog.Builder(owner.activity).setTitle(title).setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(android.R.string.ok, new DismissClickListener(this)).show();
	}
}
