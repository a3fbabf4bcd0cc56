/*
 * Delivers a text prompt's answer: the positive button puts the field's current text as a String,
 * and any other button puts null.
 */
package org.test.flashtest.browser.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import org.test.flashtest.browser.cache.ObjectCache;

final class InputClickListener implements DialogInterface.OnClickListener {
    private final ObjectCache callback;
    private final EditText dialogEditText;
    InputClickListener(final ObjectCache callback, final EditText dialogEditText) {
        this.callback = callback;
        this.dialogEditText = dialogEditText;
    }
    @Override
	public final void onClick(final DialogInterface dialog, final int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            // An emptied field gives an empty string, not null, so callers can still tell OK from
            // Cancel.
            callback.put(dialogEditText.getText().toString());
        } else {
            callback.put(null);
        }
    }
}
