package org.test.flashtest.viewer;

/**
 * Posted to the UI thread to close the owner's progress dialog, and nothing else.
 */
final class AniUnsupportedTypeRunnable implements Runnable {
	private final AniFileInfoRunnable owner;

	AniUnsupportedTypeRunnable(AniFileInfoRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.activity.dismissProgressDialog();
	}
}
