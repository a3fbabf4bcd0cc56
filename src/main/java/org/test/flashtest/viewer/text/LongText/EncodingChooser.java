/*
 * Decides how a file is opened once encoding detection finishes, reading the candidate encodings
 * from the detector's activity.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.AlertDialog;
import android.widget.Toast;

import org.test.flashtest.R;

final class EncodingChooser implements Runnable {
	final EncodingDetector detector;

	EncodingChooser(EncodingDetector detector) {
		this.detector = detector;
	}

	public final void run() {
		// A cancelled detection ends here, so no toast or dialog appears.
		if (detector.cancelled)
			return;
		if (detector.activity.encodings.length <= 0) {
			Toast.makeText(detector.activity,
					detector.activity.getString(R.string.text_no_encodinginfo),
					Toast.LENGTH_SHORT).show();
		} else {
			// A single candidate is stored and opened without asking. Two or more go to a list
			// dialog whose item and cancel listeners both receive this chooser.
			if (detector.activity.encodings.length == 1) {
				detector.activity.encoding = detector.activity.encodings[0];
				detector.activity.openWithEncoding();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(detector.activity);
				builder.setTitle("select encoding");
				builder.setItems(detector.activity.encodings, new EncodingItemListener(this));
				builder.setOnCancelListener(new EncodingCancelListener(this));
				builder.show();
			}
		}
	}
}
