/*
 * Loads one picture for an AniImageViewerActivity off the UI thread and then shows it. The two
 * Integer arguments go to AniImageViewerActivity.loadPicture, the second being the position.
 * onPostExecute sets the bitmap from pictureLoaders[position] into pictures[position].
 * stopLoading's flag skips the load if it has not begun, and together with isCancelled it keeps
 * the result from being shown.
 */
package org.test.flashtest.viewer;

import android.os.AsyncTask;

import java.io.IOException;

final class PictureLoadTask extends AsyncTask {
    private AniImageViewerActivity activity;
    private int position;
    private boolean cancelled = false;

    public PictureLoadTask(AniImageViewerActivity activity) {
        this.activity = activity;
    }

    public final void stopLoading() {
        cancelled = true;
        cancel(true);
    }

    @Override
    protected final Object doInBackground(Object... args) {
        int i = ((Integer) args[0]).intValue();
        this.position = ((Integer) args[1]).intValue();
        if (!cancelled) {
            AniImageViewerActivity.loadPicture(activity, i, position);
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (!cancelled && !isCancelled()) {
            try {
                activity.pictures[position]
                        .setImageBitmap(activity.pictureLoaders[position]
                                .loadBitmap(activity.getApplicationContext()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
