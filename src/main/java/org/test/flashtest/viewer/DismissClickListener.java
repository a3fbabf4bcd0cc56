/*
 * Closes the dialog on any button press; neither which nor the stored SwfFileInfoDialogRunnable is
 * used.
 */
package org.test.flashtest.viewer;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	private SwfFileInfoDialogRunnable infoDialog;

	DismissClickListener(SwfFileInfoDialogRunnable dialog) {
		this.infoDialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
