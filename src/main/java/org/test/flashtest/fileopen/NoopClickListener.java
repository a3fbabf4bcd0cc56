/*
 * Dialog button handler whose click does nothing, for buttons needing no action.
 */
package org.test.flashtest.fileopen;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
