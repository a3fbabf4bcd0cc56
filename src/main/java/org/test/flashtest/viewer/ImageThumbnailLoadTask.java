package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.BitmapCache;

/**
 * Loads a thumbnail for each scanned image in order, cache first. It also finds the index of the
 * file that is open.
 */
final class ImageThumbnailLoadTask extends AsyncTask<Void, Void, Void> {
    final ImageGalleryAdapter gallery;

	public ImageThumbnailLoadTask(ImageGalleryAdapter gallery) {
        this.gallery = gallery;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        if (gallery.cancelled)
            return;

        gallery.notifyDataSetChanged();
        // The last pending loader sets loaded. Since the scan starts a single loader, one finish
        // is enough.
        gallery.pendingLoads--;
        if (gallery.pendingLoads == 0)
            gallery.loaded = true;
    }

    protected void onProgressUpdate(Void... args) {
    	// Redraws only what displayedItems holds, which the scan fills on finishing.
    	if (!gallery.cancelled)
        	gallery.notifyDataSetChanged();
    }

	@Override
	protected Void doInBackground(Void... arg0) {
		return loadThumbnails();
	}

	private Void loadThumbnails() {
		if (gallery.scannedImages.size() == 0)
			return null;

		if (gallery.cancelled) {
			this.cancel(true);
			return null;
		}

		try {
			Bitmap thumbnail = null;
			FileEntry item = null;
			boolean findSeletedItem = false;
			// A null currentFile throws here and is caught below, so no thumbnails load.
			String fileName = gallery.activity.currentFile.getName();

			int progressCount = 0;
			for (int i=0; i<gallery.scannedImages.size(); i++) {
				if ( gallery.cancelled) {
					break;
				}

				item = (FileEntry) gallery.scannedImages.get(i);
				try {
					// A cache hit avoids decoding the file again.
					thumbnail = BitmapCache.getInstance().get(item.absolutePath);
					if (thumbnail == null) {
						thumbnail = FileOpener.loadThumbnailBitmap(item.absolutePath);
					}

					item.thumbnail = thumbnail;
					// The index is searched only when none above 0 was set beforehand, and the
					// first name match wins.
					if (!findSeletedItem && gallery.activity.selectedIndex <= 0) {
						if (item.file.getName().equals(fileName)) {
							gallery.activity.selectedIndex = i;
							findSeletedItem = true;
							gallery.activity.runOnUiThread(new RefreshSelectionRunnable(this));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Progress is published once, after the second item
				progressCount++;
				if (progressCount == 2) {
					publishProgress();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}

		if (this.gallery.cancelled) {
			this.cancel(true);
		}

		return null;
	}
}
