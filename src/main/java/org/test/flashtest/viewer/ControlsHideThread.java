/*
 * Ticks once a second while the viewer is running, counting hideCountdown down and sending message
 * 1 to the activity's handler once the countdown drops below zero.
 */
package org.test.flashtest.viewer;

final class ControlsHideThread extends Thread {
	private ImageViewerActivity activity;

	ControlsHideThread(ImageViewerActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			while (activity.running && !isInterrupted()) {
				Thread.sleep(1000);
				// When the countdown runs out, notify the handler and restart it
				try {
					// Checked before the decrement: a countdown of 3 reaches -1 on the fourth tick
					// and sends on the fifth, then restarts at 9999.
					if (activity.hideCountdown < 0) {
						activity.handler.sendEmptyMessage(1);
						activity.hideCountdown = 10000;
					}
					activity.hideCountdown--;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException ex) {
			// An interrupt during sleep ends both the loop and the thread.
			ex.printStackTrace();
		}
	}
}
