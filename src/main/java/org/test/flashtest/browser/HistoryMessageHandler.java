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
		// loadedItems to items.
		case 11:
			activity.thumbnailTask = new ThumbnailLoadTask(activity);
			activity.thumbnailTask.execute();
			activity.removeDialog(10);
			activity.items.addAll(activity.loadedItems);
			activity.adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
