/*
 * Applies the user's pick from the encoding chooser: an index inside activity.encodings sets
 * encoding and reopens the text with it, while any other index finishes the activity.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;

final class EncodingItemListener implements DialogInterface.OnClickListener {
    private final EncodingChooser owner;

    EncodingItemListener(EncodingChooser owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActText activity = owner.detector.activity;
        if (which >= 0 && which < activity.encodings.length) {
            activity.encoding = activity.encodings[which];
            activity.openWithEncoding();
        } else {
            activity.finish();
        }
    }
}
