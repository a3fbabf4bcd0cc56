/*
 * Click handler for a dialog button that sends the user to the app market search for the Flash
 * player package. If the checkbox is ticked, it first calls PreferenceStore.resetNoFlashDialog and
 * clears AppConfig's flashMissing flag.
 */
package org.test.flashtest.fileopen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.PreferenceStore;

final class MarketLaunchListener implements View.OnClickListener {
	private final CheckBox checkBox;
	private final Context context;
	private final Dialog dialog;

	MarketLaunchListener(CheckBox checkBox, Context context, Dialog dialog) {
		this.checkBox = checkBox;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (checkBox.isChecked()) {
			PreferenceStore.resetNoFlashDialog(context);
			AppConfig.getInstance().flashMissing = false;
		}
		// The dialog is dismissed before launching, so it closes even when no market app can
		// handle the intent.
		dialog.dismiss();

		Uri uri = Uri.parse("market://search?q=pname:com.adobe.flashplayer");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no activity handles the market URI, the exception message is shown as a short
			// toast.
			Toast.makeText(AppConfig.appContext, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
