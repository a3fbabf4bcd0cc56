/*
 * Cancelling the encoding chooser dialog finishes the activity that asked for detection, so the
 * text viewer is never left open without an encoding.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;

final class EncodingCancelListener implements DialogInterface.OnCancelListener {
    private final EncodingChooser owner;

    EncodingCancelListener(EncodingChooser owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.detector.activity.finish();
    }
}
