/*
 * Releases gallery data on its own thread; ImageGalleryAdapter.cancelAndClear starts it after
 * setting the cancelled flag.
 */
package org.test.flashtest.viewer;

import org.test.flashtest.browser.FileEntry;

final class ClearItemsThread extends Thread {

	private ImageGalleryAdapter adapter;

	ClearItemsThread(ImageGalleryAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		for (int i = 0; i < adapter.displayedItems.size(); i++) {
			FileEntry item = (FileEntry) adapter.displayedItems.get(i);
			// Drops each thumbnail reference before the lists are emptied.
			if (item.thumbnail != null) {
				item.thumbnail = null;
			}
		}
		adapter.displayedItems.clear();
		// With both lists empty, getCount reports 0 afterwards.
		adapter.scannedImages.clear();
	}
}
