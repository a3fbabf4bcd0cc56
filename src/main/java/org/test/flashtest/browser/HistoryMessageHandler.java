package org.test.flashtest.browser;

import android.os.Handler;
import android.os.Message;

final class HistoryMessageHandler extends Handler {
	private HistoryActivity activity;

	HistoryMessageHandler(HistoryActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Publishes the loaded history: starts thumbnail loading, closes dialog 10, and appends
		// selectedItems to items.
		case 11:
			activity.pendingTask = new ThumbnailLoadTask(activity);
			activity.pendingTask.execute();
			activity.removeDialog(10);
			activity.items.addAll(activity.selectedItems);
			activity.adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
