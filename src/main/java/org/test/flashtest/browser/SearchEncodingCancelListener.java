/*
 * Cancel handler that reaches SearchActivity through the EncodingPickRunnable's state field, so it
 * holds no activity reference of its own.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class SearchEncodingCancelListener implements android.content.DialogInterface.OnCancelListener {
    private EncodingPickRunnable owner;

    SearchEncodingCancelListener(EncodingPickRunnable callback) {
        owner = callback;
    }

    /**
     * Cancelling the dialog calls SearchActivity.dismissReading.
     */
    public final void onCancel(DialogInterface dialog) {
        owner.state.activity.dismissReading();
    }
}
