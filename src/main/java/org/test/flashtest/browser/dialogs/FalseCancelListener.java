/*
 * Reports a cancelled dialog, such as one closed with the back key, by putting false into the
 * callback, matching a negative answer.
 */
package org.test.flashtest.browser.dialogs;

import android.content.DialogInterface;

import org.test.flashtest.browser.cache.ObjectCache;

final class FalseCancelListener implements DialogInterface.OnCancelListener {
    private final ObjectCache callback;
    FalseCancelListener(final ObjectCache callback) {
        this.callback = callback;
    }
    @Override
	public final void onCancel(final DialogInterface dialogInterface) {
        callback.put(false);
    }
}
