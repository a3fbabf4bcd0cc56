package org.test.flashtest.browser;

import android.content.DialogInterface;

final class HistoryCancelListener implements DialogInterface.OnCancelListener
{
	private HistoryActivity activity;

	HistoryCancelListener(HistoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling the loading dialog stops the file load and removes dialog 10.
		HistoryActivity.cancelFileLoad(activity);
		activity.removeDialog(10);
	}
}
