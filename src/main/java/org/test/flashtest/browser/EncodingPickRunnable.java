/*
 * Acts on the charset detection result held by a CharsetDetectTask, unless that task was
 * cancelled. With no candidate encodings it shows a toast. With exactly one, it opens the text
 * file in that encoding at once. With several, it shows a picker dialog whose item and cancel
 * listeners get this runnable back.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.widget.Toast;

import org.test.flashtest.R;
import org.test.flashtest.fileopen.FileOpener;

final class EncodingPickRunnable implements Runnable
{
	/**
	 * Kept visible so the dialog listeners can reach the task's activity, file and cancelled flag.
	 */
	final CharsetDetectTask state;

	EncodingPickRunnable(CharsetDetectTask state)
	{
		this.state = state;
	}

	@Override
	public final void run()
	{
		if (!(state.cancelled))
		{
			if (state.activity.encodings.length <= 0)
			{
				Toast.makeText(state.activity, state.activity.getString(R.string.text_no_encodinginfo), Toast.LENGTH_SHORT).show();
			}
			else if (state.activity.encodings.length == 1)
			{
				// The chosen encoding is kept in selectedEncoding before the file is opened with it.
				state.activity.selectedEncoding = state.activity.encodings[0];
				FileOpener.openTextFileWithEncoding(state.activity, state.file, state.activity.selectedEncoding);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(state.activity);
				builder.setTitle("select encoding");
				builder.setItems(state.activity.encodings, new SearchEncodingListener(this));
				builder.setOnCancelListener(new SearchEncodingCancelListener(this));
				builder.show();
			}
		}
	}
}
