package org.test.flashtest.viewer;

import org.test.flashtest.browser.FileEntry;

/**
 * Drops thumbnail references so the bitmaps can be collected, then empties both lists. Runs off
 * the UI thread after cancelled is set.
 */
final class ClearItemsThread extends Thread {

	private ImageGalleryAdapter gallery;

	ClearItemsThread(ImageGalleryAdapter gallery) {
		this.gallery = gallery;
	}

	public final void run() {
		for (int i = 0; i < gallery.displayedItems.size(); i++) {
			FileEntry item = (FileEntry) gallery.displayedItems.get(i);
			if (item.thumbnail != null) {
				item.thumbnail = null;
			}
		}
		gallery.displayedItems.clear();
		gallery.scannedImages.clear();
	}
}
