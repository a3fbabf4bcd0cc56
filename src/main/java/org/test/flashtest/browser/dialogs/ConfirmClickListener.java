/*
 * Turns a confirm dialog's button press into a boolean for the callback: the positive button puts
 * true and any other button puts false.
 */
package org.test.flashtest.browser.dialogs;

import android.content.DialogInterface;

import org.test.flashtest.browser.cache.ObjectCache;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final ObjectCache callback;
    ConfirmClickListener(final ObjectCache callback) {
        this.callback = callback;
    }
    @Override
	public final void onClick(final DialogInterface dialog, final int button) {
        callback.put(button == DialogInterface.BUTTON_POSITIVE);
    }
}
