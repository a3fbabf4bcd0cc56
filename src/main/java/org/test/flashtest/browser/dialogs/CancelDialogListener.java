package org.test.flashtest.browser.dialogs;

import android.content.DialogInterface;

import org.test.flashtest.browser.cache.ObjectCache;

/**
 * Puts null when the dialog is cancelled, the same value its negative button sends.
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {
    private final ObjectCache callback;
    CancelDialogListener(final ObjectCache callback) {
        this.callback = callback;
    }
    @Override
	public final void onCancel(final DialogInterface dialogInterface) {
        callback.put(null);
    }
}
