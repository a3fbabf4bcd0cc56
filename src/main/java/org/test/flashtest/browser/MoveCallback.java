/*
 * Receives the destination folder chosen for a move, as the first element of a String array, and
 * moves the stored file list there through a TaskProgressDialog. OpenMoveDestinationCallback is
 * then handed the same result.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.TaskProgressDialog;

/**
 * the callback used to move file(s) to the chosen folder
 *
 */
final class MoveCallback extends ObjectCache {
	final FileBrowserActivity activity;
	private final ArrayList files;
	MoveCallback(FileBrowserActivity activity, ArrayList files) {
		this.activity=activity;
		this.files=files;
	}
	@Override
	public final void put(Object obj) {
		String[] result=(String[])obj;
		if (result != null && result.length > 0) {
			// Moving into the folder being shown is refused with a toast. The check is an exact
			// string match against currentFolder's absolute path.
			if (result[0].equals(activity.currentFolder.getAbsolutePath())) {
				Toast.makeText(activity, activity.getString(R.string.msg_paste_otherfolder), Toast.LENGTH_SHORT).show();
				return;
			}
			TaskProgressDialog.show(activity, TaskProgressDialog.MODE_MOVE, "Move...", result[0], files, 
				new OpenMoveDestinationCallback(this, result));
		} // if
	}
}
