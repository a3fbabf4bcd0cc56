package org.test.flashtest.viewer.text.LongText;

import android.app.AlertDialog;
import android.widget.Toast;

import org.test.flashtest.R;

final class EncodingChooser implements Runnable {
	final TextLoadContext state;

	EncodingChooser(TextLoadContext state) {
		this.state = state;
	}

	public final void run() {
		// A cancelled load shows neither a toast nor a dialog.
		if (state.cancelled)
			return;
		if (state.activity.encodings.length <= 0) {
			Toast.makeText(state.activity,
					state.activity.getString(R.string.text_no_encodinginfo),
					Toast.LENGTH_SHORT).show();
		} else {
			// A single candidate opens at once without asking. Several candidates go to a chooser
			// dialog, and an empty list only shows a toast.
			if (state.activity.encodings.length == 1) {
				state.activity.encoding = state.activity.encodings[0];
				state.activity.openWithEncoding();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(state.activity);
				builder.setTitle("select encoding");
				builder.setItems(state.activity.encodings, new EncodingItemListener(this));
				builder.setOnCancelListener(new EncodingCancelListener(this));
				builder.show();
			}
		}
	}
}
