package org.test.flashtest.tab;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import org.test.flashtest.browser.cache.ObjectCache;

/**
 * Answer of the "start media scan" confirm dialog (toolbar and Explorer): on true, scans the external
 * storage root.
 */
public final class ScanConfirmListener extends ObjectCache {
	private final Context context;

	public ScanConfirmListener(Context context) {
		this.context = context;
	}

	@Override
	public final void put(Object obj) {
		if ((Boolean) obj) {
			MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() }, null, null);
		}
	}
}
