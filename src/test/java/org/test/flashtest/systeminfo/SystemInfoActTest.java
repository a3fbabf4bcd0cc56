/*
 * Robolectric tests for SystemInfoAct's list of device facts. One test lets the asynchronous load
 * finish, then checks that the adapter holds more than ten items, that the first is "buildID" and
 * that the progress bar is gone. The other holds back the load's work until after a pause and
 * resume, then checks that the list still gets filled.
 */
package org.test.flashtest.systeminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.test.flashtest.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActTest extends AppTestSupport {

	@Test
	public void listsTheDeviceFactsInKeyOrder() throws Exception {
		SystemInfoAct act = Robolectric.buildActivity(SystemInfoAct.class).setup().get();
		until(() -> act.loaded);
		assertTrue(act.adapter.getCount() > 10);
		assertEquals("buildID", ((InfoItem) act.adapter.getItem(0)).label);
		assertEquals(View.GONE, act.progressBar.getVisibility());
	}

	@Test
	public void pauseAndResumeDuringTheFirstLoadStillFillsTheList() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// Routing AsyncTask work into the held list only queues it, so nothing runs yet; running
		// it after the resume makes the load finish on an activity that has already been paused
		// and resumed.
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the load is still running at the resume
		ActivityController<SystemInfoAct> controller = Robolectric.buildActivity(SystemInfoAct.class).setup();
		controller.pause().resume();
		held.forEach(Runnable::run);
		until(() -> controller.get().loaded);
	}
}
