package org.test.flashtest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Base for Robolectric tests of the app. Each test runs on a fresh TestImageViewerApp (worker
 * started, history store open); Robolectric's onTerminate stops the worker and closes the store.
 */
public abstract class AppTestSupport {
	/** Lets the worker and AsyncTasks finish and runs what they posted to the main looper. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}
}
