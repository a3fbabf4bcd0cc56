package org.test.flashtest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

	/** Runs the main looper for 20 ms of its clock. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Idles the main looper (and its clock) until the condition holds, for about 5 s at most. */
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
		assertTrue(condition.getAsBoolean());
	}
}
