/*
 * Handles both buttons of the new-folder dialog. Cancel dismisses it, and any other button creates
 * the typed name under the browser's current folder. On success the folder view is reopened and
 * dialog 2 is closed. An existing name or a failed mkdirs shows a toast and leaves the dialog open
 * for another try.
 */
package org.test.flashtest.browser;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import org.test.flashtest.R;

final class NewFolderClickListener implements View.OnClickListener
{

	/**
	 * Must be assigned before the first click, because onClick uses it without a null check.
	 */
	Dialog dialog;

	private FileBrowserActivity activity;

	NewFolderClickListener(FileBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.cancel_button)
		{
			dialog.dismiss();
		}
		else
		{
			EditText editText = (EditText) dialog.findViewById(R.id.text_input);
			String newFolder = editText.getText().toString();
			Log.d("FileBrowserActivity", "Creating folder '" + newFolder + "' to " + activity.currentFolder.getAbsolutePath());
			File newFolderFile = new File(activity.currentFolder.getAbsoluteFile() + File.separator + newFolder);

			if (newFolderFile.exists())
			{
				Toast.makeText(activity, R.string.new_folder_already_exists, Toast.LENGTH_SHORT).show();
			}
			else if (newFolderFile.mkdirs())
			{
				FileBrowserActivity.openFolder(activity, activity.currentFolder);
				activity.dismissDialog(2);
			}
			else
			{
				Toast.makeText(activity, R.string.new_folder_creation_failed, Toast.LENGTH_SHORT).show();
			}
		}

	}
}
