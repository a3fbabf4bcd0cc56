/*
 * Click handler that opens the given file as a web page through FileOpener, passing the history
 * flag, and then dismisses the dialog. A ticked checkbox first calls
 * PreferenceStore.resetNoFlashDialog and clears AppConfig's flashMissing flag.
 */
package org.test.flashtest.fileopen;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.PreferenceStore;

final class OpenFileListener implements View.OnClickListener {
	private final CheckBox checkBox;
	private final Context context;
	private final File file;
	private final boolean history;
	private final Dialog dialog;

	OpenFileListener(CheckBox checkBox, Context context, File file, boolean history, Dialog dialog) {
		this.checkBox = checkBox;
		this.context = context;
		this.file = file;
		this.history = history;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (checkBox.isChecked()) {
			PreferenceStore.resetNoFlashDialog(context);
			AppConfig.getInstance().flashMissing = false;
		}
		// Unlike MarketLaunchListener, the page is opened before the dialog is dismissed.
		FileOpener.openWebPage(context, file, history);
		dialog.dismiss();
	}
}
