package org.test.flashtest.viewer;

/**
 * Posted to the UI thread to close the owner's progress display, and nothing else.
 */
final class CancelTaskRunnable implements Runnable {
	private FileInfoRunnable owner;

	CancelTaskRunnable(FileInfoRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.activity.dismissProgress();
	}
}
