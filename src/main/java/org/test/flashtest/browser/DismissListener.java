package org.test.flashtest.browser;

import android.content.DialogInterface;

/**
 * Callback which simply dismisses the dialog on an action
 */
final class DismissListener implements DialogInterface.OnClickListener {	
	// Enclosing instance
	private InfoDialogRunnable owner;
	
	/**
	 * The owner is stored but onClick never uses it.
	 */
	DismissListener(final InfoDialogRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
