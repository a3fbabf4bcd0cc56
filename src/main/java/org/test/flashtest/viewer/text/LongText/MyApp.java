/*
 * Installs the crash handler once, when the application process is created and before any activity
 * starts.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Application;

import org.test.flashtest.viewer.text.util.CrashHandler;

public class MyApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.installHandler();
	}

}
