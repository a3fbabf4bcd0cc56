package org.test.flashtest.browser;

import android.os.Message;

import java.util.Vector;

import org.test.flashtest.ImageViewerApp;

final class HistoryLoadRunnable implements Runnable
{

	private HistoryActivity activity;

	HistoryLoadRunnable(HistoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Loads history items into loadedItems, then message 11 tells the handler to publish
		// them.
		Vector vector = ImageViewerApp.getHelper().getRecentFiles();
		activity.loadedItems.addAll(vector);
		Message m = activity.handler.obtainMessage(11);
		activity.handler.sendMessage(m);
	}
}
