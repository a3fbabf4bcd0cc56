package org.test.flashtest.fileopen;

import android.net.Uri;

import java.io.File;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.HistoryActivity;

final class AddRecentFileRunnable implements Runnable {
	private final File file;

	AddRecentFileRunnable(File file) {
		this.file = file;
	}

	@Override
	public final void run() {
		// Raised before addRecentFile is called, so it stays set even if that throws.
		HistoryActivity.needsReload = true;
		ImageViewerApp.getHelper().addRecentFile(Uri.fromFile(file));
	}
}
