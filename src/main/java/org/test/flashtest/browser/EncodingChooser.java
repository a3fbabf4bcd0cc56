/*
 * Runs after encoding detection and opens holder.file according to how many candidates the
 * activity's encodings array holds. With none it shows a toast, with exactly one it opens the text
 * in that encoding, and with more it lists them for the user to pick. It shows a Toast or dialog,
 * so it must run on the UI thread.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.widget.Toast;

import org.test.flashtest.R;
import org.test.flashtest.fileopen.FileOpener;

/**
 * the runnable to choose suitable Encoding
 *
 */
final class EncodingChooser implements Runnable {
	final EncodingDetectTask holder;
	EncodingChooser(EncodingDetectTask task) {
		this.holder=task;
	}
	@Override
	public void run() {
		// A cancelled detection task does nothing here.
		if (!holder.cancelled) {
			if(holder.activity.encodings.length<=0) {
				Toast.makeText(holder.activity, holder.activity.getString(R.string.text_no_encodinginfo), Toast.LENGTH_SHORT).show();
			} else if(holder.activity.encodings.length==1) {
				holder.activity.selectedEncoding=holder.activity.encodings[0];
				FileOpener.openTextFileWithEncoding(holder.activity, holder.file, holder.activity.selectedEncoding);
			} else {
				AlertDialog.Builder dlgBuilder=new AlertDialog.Builder(holder.activity);
				dlgBuilder.setTitle("select encoding");
				// The tapped index goes to EncodingSelectListener; backing out of the list goes to
				// HistoryEncodingCancelListener.
				dlgBuilder.setItems(holder.activity.encodings, new EncodingSelectListener(this));
				dlgBuilder.setOnCancelListener(new HistoryEncodingCancelListener(this));
				dlgBuilder.show();
			}
		}
	}
}
