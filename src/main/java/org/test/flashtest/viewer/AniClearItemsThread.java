/*
 * Resets an AniImageGalleryAdapter on its own thread by writing directly to the adapter's
 * displayedItems and scannedImages fields.
 */
package org.test.flashtest.viewer;

import org.test.flashtest.browser.FileEntry;

/**
 * Drops every thumbnail reference, then empties both lists of the adapter.
 */
final class AniClearItemsThread extends Thread {

    private AniImageGalleryAdapter adapter;

    AniClearItemsThread(AniImageGalleryAdapter adpt) {
        adapter = adpt;
    }

    @Override
    public final void run() {
        FileEntry item;
        // Thumbnails are nulled only on displayedItems entries; scannedImages is just cleared.
        for (int i = 0; i < adapter.displayedItems.size(); i++) {
            item = (FileEntry) adapter.displayedItems.get(i);
            if (item.thumbnail != null) {
                item.thumbnail = null;
            }
        }
        adapter.displayedItems.clear();
        adapter.scannedImages.clear();
    }
}
