/*
 * Fills in the thumbnail of each scanned entry of an AniImageGalleryAdapter on a background
 * thread, using a cached bitmap when one exists and loading one otherwise. In the same pass it
 * finds the activity's current file by name and posts a SelectCurrentRunnable to the UI thread.
 * The adapter's cancelled flag is checked before and between entries. Once it is set, the task
 * cancels itself and skips all adapter updates. onPostExecute refreshes the adapter and decrements
 * pendingLoads, setting loaded when it reaches zero.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.BitmapCache;

final class AniThumbnailLoadTask extends AsyncTask {
    final AniImageGalleryAdapter adapter;

    public AniThumbnailLoadTask(AniImageGalleryAdapter adpt) {
        adapter = adpt;
    }

    private Void loadThumbnails() {
        if (adapter.scannedImages.size() == 0) {
            return null;
        }
        if (adapter.cancelled) {
            this.cancel(true);
            return null;
        }

        try {
            String currentName = adapter.activity.currentFile.getName();
            boolean isCurrentFound = false;
            int itemCount = 0;
            for (int i = 0; i < adapter.scannedImages.size(); i++) {
                if (adapter.cancelled) {
                    break;
                }

                FileEntry item = (FileEntry) adapter.scannedImages.get(i);
                try {
                    Bitmap bit = BitmapCache.getInstance().get(item.absolutePath);
                    if (bit == null) {
                        bit = FileOpener.loadThumbnailBitmap(item.absolutePath);
                    }
                    item.thumbnail = bit;

                    // The current file is matched by name only while currentIndex is 0 or below.
                    // Its index is then stored, and the selection is made on the UI thread.
                    if (!isCurrentFound && adapter.activity.currentIndex <= 0
                            && item.file.getName().equals(currentName)) {
                        isCurrentFound = true;
                        adapter.activity.currentIndex = i;

                        adapter.activity.runOnUiThread(new SelectCurrentRunnable(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failed entries count too. Progress is published just once, after the second
                // entry, so the gallery redraws with its first thumbnails before the whole pass
                // ends.
                itemCount++;
                if (itemCount == 2) {
                    this.publishProgress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        if (adapter.cancelled) {
            this.cancel(true);
            return null;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return loadThumbnails();
    }

    @Override
    protected final void onPostExecute(Object res) {
        if (!adapter.cancelled) {
            adapter.notifyDataSetChanged();
            adapter.pendingLoads--;
            if (adapter.pendingLoads == 0) {
                adapter.loaded = true;
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        if (!adapter.cancelled) {
            adapter.notifyDataSetChanged();
        }
    }
}
