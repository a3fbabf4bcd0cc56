/*
 * Handles messages on its looper's thread. Message code 1 calls updateControls with false for the
 * animated viewer; other codes are ignored.
 */
package org.test.flashtest.viewer;

import android.os.Handler;
import android.os.Message;

final class ControlsHandler extends Handler {

	private AniImageViewerActivity activity;

	ControlsHandler(AniImageViewerActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AniImageViewerActivity.updateControls(activity, false);
			break;
		}
	}
}
