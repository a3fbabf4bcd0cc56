/*
 * Delivers the zip prompt's answer: the positive button puts a two-element String array, and any
 * other button puts null.
 */
package org.test.flashtest.browser.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import org.test.flashtest.browser.cache.ObjectCache;

final class InputSpinnerClickListener implements DialogInterface.OnClickListener {
    private final EditText dialogEditText;
    private final ObjectCache callback;
    private final Spinner dialogSpinner;
    InputSpinnerClickListener(final EditText dialogEditText, Spinner dialogSpinner, final ObjectCache callback) {
        this.dialogEditText = dialogEditText;
        this.dialogSpinner = dialogSpinner;
        this.callback = callback;
    }
    @Override
	public final void onClick(final DialogInterface dialog, final int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            // Element 0 is the typed name and element 1 the selected spinner item cast to String,
            // so the spinner must hold strings.
            String[] result={dialogEditText.getText().toString(), (String)dialogSpinner.getSelectedItem()};
            callback.put(result);
        } else {
            callback.put(null);
        }
    }
}
