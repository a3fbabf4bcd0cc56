/*
 * Routes messages on this handler's thread. What code 0 calls the activity's refresh handling, and
 * every other code is ignored.
 */
package org.test.flashtest.viewer.text.LongText;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	private ActText activity;

	MessageHandler(ActText activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.handleRefreshMessage();
			break;
		default:
			break;
		}
	}
}
