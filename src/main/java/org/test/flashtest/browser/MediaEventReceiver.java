/*
 * Refreshes FileBrowserActivity's folder listing whenever a broadcast this receiver is registered
 * for arrives, logging each intent first.
 */
package org.test.flashtest.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Refreshes the file list when a media event occurs
 */
final class MediaEventReceiver extends BroadcastReceiver {
	// Enclosing instance
	private FileBrowserActivity activity;
	
	MediaEventReceiver(final FileBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Log.d("FileBrowserActivity", "Received MEDIA event: " + intent);
		// No refresh happens once the activity is finishing, so a late broadcast does not reload a
		// closing screen.
		if(!activity.isFinishing()) 
			activity.refreshFolder();
	}
}
