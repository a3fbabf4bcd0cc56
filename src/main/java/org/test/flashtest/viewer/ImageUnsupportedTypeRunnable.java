/*
 * Runs on the UI thread and only dismisses the activity's progress indicator, so an unsupported
 * file gets no details dialog.
 */
package org.test.flashtest.viewer;

final class ImageUnsupportedTypeRunnable implements Runnable {
	private ImageFileInfoRunnable owner;

	ImageUnsupportedTypeRunnable(ImageFileInfoRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.activity.dismissProgress();
	}
}
