/*
 * Cancelling the dialog goes through the chooser's holder to reach the activity and calls
 * cancelFileLoad.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

/**
 * A callback which cancels the loading
 */
final class HistoryEncodingCancelListener implements DialogInterface.OnCancelListener {
	// Enclosing instance
	private EncodingChooser holder;
	
	HistoryEncodingCancelListener(final EncodingChooser holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Both holder links must be non-null when the dialog is cancelled.
		holder.holder.activity.cancelFileLoad();
	}
}
