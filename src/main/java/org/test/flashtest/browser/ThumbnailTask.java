/*
 * Loads thumbnails for a list of FileEntry items on a background thread. It reuses bitmaps from
 * BitmapCache, keyed by absolutePath, and stores newly loaded ones there. The owning
 * FileListAdapter is refreshed every five items and at the end. Its reloadRequested flag
 * suppresses those refreshes, stops the loop and cancels the task.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.BitmapCache;

final class ThumbnailTask extends AsyncTask {
    private FileListAdapter owner;
    /**
     * This is the caller's list, used as given. It is cleared after a completed loop.
     */
    private ArrayList items;

    /**
     * Constructor
     * 
     * @param items The item list to load each thumbnail
     */
    public ThumbnailTask(FileListAdapter owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadThumbnails();
    }

    @Override
    protected final void onProgressUpdate(Object... progress) {
        if (!owner.reloadRequested)
            owner.notifyDataSetChanged();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (!owner.reloadRequested)
            owner.notifyDataSetChanged();
    }

    private Void loadThumbnails() {
        if (items.size() == 0)
            return null;

        // A reload requested before the task starts decodes nothing.
        if (owner.reloadRequested) {
            cancel(true);
            return null;
        }

        try {
            int count = 0;
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                FileEntry info = (FileEntry) iter.next();
                if (owner.reloadRequested)
                    break;

                try {
                    // A cache hit skips decoding. A miss loads the bitmap and puts it under the
                    // same key for later scans of the folder.
                    Bitmap bmp = BitmapCache.getInstance().get(info.absolutePath);
                    if (bmp == null) {
                        bmp = FileOpener.loadThumbnailBitmap(info.absolutePath);
                        BitmapCache.getInstance().put(info.absolutePath, bmp);
                    }
                    info.thumbnail = bmp;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                count++;
                // count resets at 5. With 12 items, progress is published after the 5th and 10th,
                // and the last two appear through onPostExecute.
                if (count >= 5) {
                    count = 0;
                    publishProgress();
                }
            }

            // Reached after a full pass or a reload break. It empties the caller's list, which is
            // owner.thumbnailEntries when DirectoryScanTask starts this task.
            items.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Either
            // catch skips items.clear.
            e.printStackTrace();
        }

        // A task cancelled here gets onCancelled instead of onPostExecute, so no final refresh
        // runs.
        if (owner.reloadRequested) {
            cancel(true);
        }
        return null;
    }
}
