/*
 * Receives the yes/no answer from the delete confirmation. On yes, it deletes the stored file list
 * through a TaskProgressDialog with no destination, and ReloadCallback handles completion.
 */
package org.test.flashtest.browser;

import java.util.ArrayList;

import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.TaskProgressDialog;

/**
 * The callback used when deleting a file or directory
 *
 */
final class DeleteConfirmCallback extends ObjectCache {
	final FileBrowserActivity activity;
	private final ArrayList files;
	DeleteConfirmCallback(FileBrowserActivity activity, ArrayList files) {
		this.activity=activity;
		this.files=files;
	}
	@Override
	public final void put(Object obj) {
		Boolean b=(Boolean)obj;
		// The answer must be non-null, since unboxing a null Boolean throws NullPointerException.
		// Nothing is deleted when fileAdapter is null.
		if (b && activity.fileAdapter != null) {
			TaskProgressDialog.show(activity, TaskProgressDialog.MODE_DELETE, "Delete...", "", files, 
					new ReloadCallback(this));
		}
	}
}
