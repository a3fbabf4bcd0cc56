package org.test.flashtest.fileopen;

import android.widget.Toast;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import org.test.flashtest.R;
import org.test.flashtest.model.AppConfig;

/**
 * Methods for popping up toasts.
 */
public final class ToastHelper {
	// Retain a reference to the toast so it can be reused
	private static Reference toastRef;

	/**
	 * One toast is reused, so repeated calls update its text instead of creating new toasts. The
	 * soft reference lets it be reclaimed under memory pressure.
	 */
	public static void showNoLauncherToast() {
		CharSequence text = AppConfig.appContext.getResources().getText(R.string.msg_no_found_launcher);
		Toast toast = (toastRef == null) ? null : (Toast) toastRef.get();
		if (toast == null) {
			toast = Toast.makeText(AppConfig.appContext, null, Toast.LENGTH_LONG);
		}

		toast.setText(text);

		// Replaced only when a new toast was created.
		if ((toastRef == null) || (toast != toastRef.get())) {
			toastRef = new SoftReference(toast);
		}
		toast.show();
	}
}
