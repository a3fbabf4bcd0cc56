/*
 * Closes the extract dialog when a storage media broadcast arrives while it is showing, and
 * reports null to the callback as a cancel; broadcasts after it hides are only logged.
 */
package org.test.flashtest.browser.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MediaEventReceiver extends BroadcastReceiver {
	private ExtractFolderDialog dialog;

	MediaEventReceiver(ExtractFolderDialog d) {
		this.dialog = d;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BrowserDialog", "Received MEDIA event: " + intent);
		if (dialog.isShowing()) {
			dialog.dismiss();
			dialog.callback.put(null);
		}
	}
}
