/*
 * Shows a message after encoding detection and then calls cancelFileLoad on the activity. Nothing
 * happens if the task was cancelled.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

/**
 * the runnable used after finishing encoding detection
 *
 */
final class ToastRunnable implements Runnable {
	private EncodingDetectTask holder=null;
	private final String message;
	ToastRunnable(EncodingDetectTask holder, String res) {
		this.holder=holder;
		message=res;
	}
	@Override
	public void run() {
		if (!holder.cancelled) {
			Toast.makeText(holder.activity, message, Toast.LENGTH_SHORT).show();
			holder.activity.cancelFileLoad();
		}
	}
}
