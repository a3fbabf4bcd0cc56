/*
 * Restarts the application under Robolectric and checks what a start does. The temp directory is
 * deleted, the worker thread is running, the history store accepts a recent file, and AppConfig is
 * filled from the package and the default preferences.
 */
package org.test.flashtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.PreferenceStore;
import org.test.flashtest.pref.TempDirs;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerAppTest extends AppTestSupport {

	@Test
	public void startLoadsConfigStartsWorkerOpensHistoryAndClearsTemp() throws Exception {
		ImageViewerApp app = (ImageViewerApp) RuntimeEnvironment.getApplication();
		// A file placed in the temp directory beforehand shows whether the start removes the
		// directory.
		File old = new File(TempDirs.tempDirPath, "old.txt");
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());
		// commit writes the value synchronously, so the following onCreate reads openWithZip as
		// false.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_OPEN_WITH_ZIP_KEY", false).commit();

		// Calling onTerminate first lets the test app install a fresh worker, because a stopped
		// thread cannot be started again.
		app.onTerminate(); // the next start of the app, as after a restart
		app.onCreate();

		assertFalse(old.getParentFile().exists());
		assertTrue(ImageViewerApp.getWorker().isAlive());
		assertTrue(ImageViewerApp.getHelper().addRecentFile(Uri.fromFile(old)));
		AppConfig config = AppConfig.getInstance();
		assertEquals("1.0", config.versionName);
		assertTrue(config.flashMissing);
		assertFalse(config.openWithZip);
		// Keys this test never writes come out true, both in AppConfig and through
		// PreferenceStore.
		assertTrue(config.openWithText);
		assertNotNull(AppConfig.dateFormat);
		assertNotNull(AppConfig.appContext);
		assertTrue(PreferenceStore.getShowLineNumber(app));
		assertTrue(config.showLineNumber);
	}
}
