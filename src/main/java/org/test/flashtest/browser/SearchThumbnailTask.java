package org.test.flashtest.browser;

import android.os.AsyncTask;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.FileItem;

/**
 * Decodes scaled bitmaps for image search results. requestCancel only sets a flag, which is checked
 * between items and before each list refresh.
 */
final class SearchThumbnailTask extends AsyncTask {
    private SearchActivity activity;
    private boolean cancelled;

    /**
     * Constructor
     */
    SearchThumbnailTask(SearchActivity activity) {
        this.activity = activity;
    }

    public final void requestCancel() {
        cancelled = true;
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
        if (!cancelled)
            activity.fileAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (!cancelled)
            activity.fileAdapter.notifyDataSetChanged();
    }

    private Void loadThumbnails() {
        if (activity.searchResults.size() == 0)
            return null;

        // Stops before decoding anything if requestCancel was called first.
        if (cancelled) {
            cancel(true);
            return null;
        }

        try {
            int count = 0;
            // size() is re-read on each pass, and cancelled is checked before each item.
            for (int i = 0; !cancelled && i < activity.searchResults.size(); i++) {
                FileItem info = (FileItem) activity.searchResults.get(i);
                // Only the image category (high nibble 16) marked exists is decoded. Other
                // results are counted but skipped.
                if ((info.type & 0xF0) == 16 && info.exists) {
                    try {
                        info.thumbnail = FileOpener.loadScaledBitmap(info.path, 90);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                count++;
                // Refreshes after every 10 results counted, including skipped ones: after the
                // 10th, the 20th, and so on.
                if (count % 10 == 0)
                    publishProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (cancelled) {
            cancel(true);
        }
        return null;
    }
}
