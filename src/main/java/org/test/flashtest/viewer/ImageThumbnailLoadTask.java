/*
 * Loads a thumbnail for each scanned image in order, trying BitmapCache first and FileOpener
 * otherwise, and stores it on the entry. During the loop it looks for the activity's current file
 * by name. If no index was chosen yet, it records the match and posts RefreshSelectionRunnable to
 * select it. The gallery refreshes once after the second item and again on completion, when
 * pendingLoads is decremented and loaded is set at 0. The adapter's cancelled flag stops the loop
 * and suppresses these refreshes.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.BitmapCache;

final class ImageThumbnailLoadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Package-visible so that RefreshSelectionRunnable can reach the adapter and its activity.
     */
    final ImageGalleryAdapter adapter;

	public ImageThumbnailLoadTask(ImageGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        if (adapter.cancelled)
            return;

        adapter.notifyDataSetChanged();
        adapter.pendingLoads--;
        if (adapter.pendingLoads == 0)
            adapter.loaded = true;
    }

    protected void onProgressUpdate(Void... args) {
    	if (!adapter.cancelled)
        	adapter.notifyDataSetChanged();
    }

	@Override
	protected Void doInBackground(Void... arg0) {
		return loadThumbnails();
	}

	private Void loadThumbnails() {
		if (adapter.scannedImages.size() == 0)
			return null;

		if (adapter.cancelled) {
			this.cancel(true);
			return null;
		}

		try {
			Bitmap thumbnail = null;
			FileEntry item = null;
			boolean foundSelectedItem = false;
			// Throws if the activity has no current file, and the outer catch then skips loading
			// entirely.
			String fileName = adapter.activity.currentFile.getName();

			int progressCount = 0;
			for (int i=0; i<adapter.scannedImages.size(); i++) {
				if ( adapter.cancelled) {
					break;
				}

				item = (FileEntry) adapter.scannedImages.get(i);
				// A failure on one item is printed and the loop moves on. An OutOfMemoryError
				// escapes to the outer catch and ends the loop.
				try {
					thumbnail = BitmapCache.getInstance().get(item.absolutePath);
					if (thumbnail == null) {
						thumbnail = FileOpener.loadThumbnailBitmap(item.absolutePath);
					}

					item.thumbnail = thumbnail;
					// The search runs only while selectedIndex is 0 or less, and only the first
					// match is taken.
					if (!foundSelectedItem && adapter.activity.selectedIndex <= 0) {
						if (item.file.getName().equals(fileName)) {
							adapter.activity.selectedIndex = i;
							foundSelectedItem = true;
							adapter.activity.runOnUiThread(new RefreshSelectionRunnable(this));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Progress is published once, after the second item
				progressCount++;
				// Not repeated: with five images, the gallery refreshes after the second and then
				// only in onPostExecute.
				if (progressCount == 2) {
					publishProgress();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}

		if (this.adapter.cancelled) {
			this.cancel(true);
		}

		return null;
	}
}
