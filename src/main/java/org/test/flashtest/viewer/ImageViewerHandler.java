/*
 * Hides the info button on message 1, and the gallery too when there is more than one item,
 * mirroring updateControls. Hiding happens only while the button is shown, and other messages are
 * ignored.
 */
package org.test.flashtest.viewer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ImageViewerHandler extends Handler {
    private ImageViewerActivity activity;

    ImageViewerHandler(ImageViewerActivity act) {
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.infoButton.isShown()) {
                    if (activity.getItemCount() > 1) {
                        activity.gallery.setVisibility(View.GONE);
                    }
                    activity.infoButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
