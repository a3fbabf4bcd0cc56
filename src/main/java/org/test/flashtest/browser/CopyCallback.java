/*
 * Receives the destination folder chosen for a copy, as the first element of a String array, and
 * copies the stored file list there through a TaskProgressDialog. When the copy finishes,
 * OpenCopyDestinationCallback is handed the same result.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.TaskProgressDialog;

/**
 * the callback used to make a copy of file(s)
 *
 */
final class CopyCallback extends ObjectCache {
	final FileBrowserActivity activity;
	private final ArrayList files;
	CopyCallback(FileBrowserActivity activity, ArrayList files) {
		this.activity=activity;
		this.files=files;
	}
	@Override
	public final void put(Object obj) {
		String[] result=(String[])obj;
		if (result != null && result.length > 0) {
			// Copying into the folder being shown is refused with a toast. The check is an exact
			// string match against currentFolder's absolute path.
			if (result[0].equals(activity.currentFolder.getAbsolutePath())) {
				Toast.makeText(activity, activity.getString(R.string.msg_paste_otherfolder), Toast.LENGTH_SHORT).show();
				return;
			}
			// make copy of file(s)
			TaskProgressDialog.show(activity, TaskProgressDialog.MODE_COPY, "Copy...", result[0], files, 
				new OpenCopyDestinationCallback(this, result));
		} // if
	}
}
