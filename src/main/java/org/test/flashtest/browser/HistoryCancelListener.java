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
		// Cancelling the loading dialog marks the history load cancelled and removes dialog 10.
		HistoryActivity.markLoadCancelled(activity);
		activity.removeDialog(10);
	}
}
