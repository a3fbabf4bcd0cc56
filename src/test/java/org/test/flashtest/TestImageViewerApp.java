package org.test.flashtest;

import org.robolectric.util.ReflectionHelpers;
import org.test.flashtest.worker.RunnableDispatcher;

/**
 * The app as Robolectric creates it for each test (robolectric.properties). Static state outlives
 * a test: Robolectric ends each test with onTerminate, which stops the static worker thread, and a
 * thread cannot be started twice, so each later start gets a fresh worker first.
 */
public class TestImageViewerApp extends ImageViewerApp {
	@Override
	public void onCreate() {
		if (getWorker().getState() != Thread.State.NEW) {
			ReflectionHelpers.setStaticField(ImageViewerApp.class, "dispatcher", new RunnableDispatcher());
		}
		super.onCreate();
	}
}
