/*
 * Closes a FileBrowserDialog that is showing when a media broadcast arrives, first reporting no
 * selection by passing null to the dialog's listener.
 */
package org.test.flashtest.browser.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class DialogMediaReceiver extends BroadcastReceiver {

	private FileBrowserDialog dialog;

	DialogMediaReceiver(final FileBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Log.d("BrowserDialog", "Received MEDIA event: " + intent);
		// A dialog that is already hidden gets neither a second null report nor a dismiss.
		if (dialog.isShowing()) {
			dialog.listener.put(null);
			dialog.dismiss();
		}
	}
	
}
