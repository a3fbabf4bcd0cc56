/*
 * Closes the dialog when the positive button is pressed; presses of any other button are ignored
 * and leave it open.
 */
package org.test.flashtest.browser.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener() {
    }
    @Override
	public final void onClick(final DialogInterface dialog, final int button) {
        if ( button == DialogInterface.BUTTON_POSITIVE ) {
            dialog.dismiss();
        }
    }
}
