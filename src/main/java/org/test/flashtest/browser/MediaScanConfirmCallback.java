package org.test.flashtest.browser;

import android.media.MediaScannerConnection;
import android.os.Environment;

import org.test.flashtest.browser.cache.ObjectCache;

/**
 * Answer of the "start media scan" confirm dialog: on true, scans the external storage root.
 */
final class MediaScanConfirmCallback extends ObjectCache {
	private final FileBrowserActivity activity;

	MediaScanConfirmCallback(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void put(Object obj) {
		if ((Boolean) obj) {
			MediaScannerConnection.scanFile(activity, new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() }, null, null);
		}
	}
}
