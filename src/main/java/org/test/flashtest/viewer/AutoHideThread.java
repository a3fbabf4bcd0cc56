/*
 * Ticks once a second while the activity's running flag is set, decrementing idleTicks; when it
 * falls below zero, it sends message 1 to the activity's handler and restarts from 10000.
 * Interruption ends the loop, either through the isInterrupted check or by breaking the sleep.
 */
package org.test.flashtest.viewer;

final class AutoHideThread extends Thread {
    private AniImageViewerActivity activity;

    AutoHideThread(AniImageViewerActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        try {
            while (activity.running) {
                if (!this.isInterrupted()) {
                    Thread.sleep(1000);
                    try {
                        if (activity.idleTicks < 0) {
                            activity.handler.sendEmptyMessage(1);
                            activity.idleTicks = 10000;
                        }
                        activity.idleTicks--;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
