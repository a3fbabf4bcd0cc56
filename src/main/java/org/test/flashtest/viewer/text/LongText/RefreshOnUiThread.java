/*
 * Can run on any thread and forwards a refresh to the activity's UI thread through RefreshTask.
 */
package org.test.flashtest.viewer.text.LongText;

final class RefreshOnUiThread implements Runnable {
	final ActText activity;

	RefreshOnUiThread(ActText activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.runOnUiThread(new RefreshTask(this));
	}
}
