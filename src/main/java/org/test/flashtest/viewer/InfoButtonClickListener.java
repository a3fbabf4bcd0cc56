package org.test.flashtest.viewer;

import android.app.ProgressDialog;
import android.view.View;

import org.test.flashtest.ImageViewerApp;

final class InfoButtonClickListener implements View.OnClickListener {
    private ImageViewerActivity activity;

    InfoButtonClickListener(ImageViewerActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {

        // An existing progressDialog means a read is in progress, so further taps are ignored. The
        // dialog cannot be cancelled, and ImageFileInfoRunnable runs on the app worker.
        if (activity.currentFile != null && activity.currentFile.canRead()) {
            if (activity.progressDialog == null) {
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog
                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.progressDialog.setMessage("Reading a file...");
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                ImageViewerApp.getWorker().execute(
                        new ImageFileInfoRunnable(activity,
                                activity.currentFile));
            }
        }
    }
}
