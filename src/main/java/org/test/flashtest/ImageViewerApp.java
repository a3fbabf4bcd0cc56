package org.test.flashtest;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.PreferenceStore;
import org.test.flashtest.pref.TempDirs;
import org.test.flashtest.db.RecentFileStore;
import org.test.flashtest.worker.RunnableDispatcher;

public class ImageViewerApp extends Application {

	private static RunnableDispatcher dispatcher = new RunnableDispatcher();
	private static RecentFileStore recentFileStore = null;

	/**
	 * Returns the RunnableDispatcher held in dispatcher, which exists before onCreate runs.
	 */
	public static RunnableDispatcher getWorker() {
		return dispatcher;
	}

	public static RunnableDispatcher getInstance() { return dispatcher; }

	/**
	 * Returns the store held in recentFileStore. It is null before onCreate and after onTerminate.
	 */
	public static RecentFileStore getHelper() {
		return recentFileStore;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs first so that everything below can use AppConfig.
		AppConfig.getInstance().init(this);

		dispatcher.start();
		// The store is created and opened here, so getHelper stays null until this point.
		recentFileStore = new RecentFileStore(this);
		recentFileStore.open();

		// If the package lookup fails, versionName keeps its earlier value and startup continues.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			AppConfig.getInstance().versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

        // check if adobe flash player is installed
        if (Integer.parseInt(Build.VERSION.SDK) >= 7) {
            // The install check runs only when this preference returns true. Otherwise
            // flashMissing is left unchanged.
            if (PreferenceStore.getNoSeeNoFlashDialog(this)) {
                if (!FileOpener.isPackageInstalled(this, "com.adobe.flashplayer")) {
                    Log.d("SwfViewer", "not found adobe flash player");
                    AppConfig.getInstance().flashMissing = true;
                }
            }
        }

		AppConfig.appContext = this.getBaseContext();
		AppConfig.packageName = this.getPackageName();

        // Defaults are written only when absent, so a value the user already chose is kept.
        if (!PreferenceStore.hasShowLineNumber(this)) {
            PreferenceStore.setShowLineNumber(this);
        }
        if (!PreferenceStore.hasEffectHighlight(this)) {
            PreferenceStore.setEffectHighlight(this);
        }
        AppConfig.getInstance().showLineNumber = PreferenceStore.getShowLineNumber(this);
        AppConfig.getInstance().enablePageUpDown = PreferenceStore.getEnablePageUpDown(this);
        AppConfig.getInstance().effectHighlight = PreferenceStore.getEffectHighlight(this);

		AppConfig.getInstance().searchContain = PreferenceStore.getSearchContain(this, AppConfig.getInstance().searchContain);
		AppConfig.getInstance().searchOption = PreferenceStore.getSearchEnd(this, AppConfig.getInstance().searchOption);
		AppConfig.getInstance().searchBegin = PreferenceStore.getSearchBegin(this, AppConfig.getInstance().searchBegin);

		// delete old temp files
		try {
			// The whole temp directory is removed on every start. Any exception is printed so that
			// startup still finishes.
			File tmpDir = new File(TempDirs.tempDirPath);
			FileOpener.deleteRecursively(tmpDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		// The dispatcher is shut down before the store closes. Clearing recentFileStore makes getHelper
		// return null afterwards.
		dispatcher.shutdown();
		recentFileStore.close();
		recentFileStore = null;
		super.onTerminate();
	}
}
