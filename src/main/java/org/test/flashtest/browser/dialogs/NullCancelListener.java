/*
 * Reports a cancelled dialog by putting null into the callback, the same value the input listeners
 * put for the negative button.
 */
package org.test.flashtest.browser.dialogs;

import android.content.DialogInterface;

import org.test.flashtest.browser.cache.ObjectCache;

final class NullCancelListener implements DialogInterface.OnCancelListener {
    private final ObjectCache callback;
    NullCancelListener(final ObjectCache callback) {
        this.callback = callback;
    }
    @Override
	public final void onCancel(final DialogInterface dialogInterface) {
        callback.put(null);
    }
}
