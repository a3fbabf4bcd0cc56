package org.test.flashtest.browser;

import android.content.DialogInterface;

/**
 * the listener used when the dialog is cancelled
 *
 */
final class EncodingCancelListener implements DialogInterface.OnCancelListener {
	private EncodingPromptTask holder=null;
	EncodingCancelListener(EncodingPromptTask task) {
		this.holder=task;
	}
	/**
	 * Cancelling the dialog ends the encoding task of the prompt's session.
	 */
	@Override
	public void onCancel(DialogInterface dlg) {
		holder.session.activity.dismissEncodingTask();
	}
}
