/*
 * Dialog button handler that closes the dialog whichever button was pressed.
 */
package org.test.flashtest.fileopen;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
