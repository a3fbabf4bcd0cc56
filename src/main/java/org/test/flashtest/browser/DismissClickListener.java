/*
 * Dialog button handler whose click does nothing but dismiss the dialog it belongs to, leaving the
 * history data untouched.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	private HistoryActivity activity;

	DismissClickListener(HistoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
