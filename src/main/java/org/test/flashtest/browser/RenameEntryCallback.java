/*
 * Renames a file or folder entry when the new name is passed in through ObjectCache.put. The name
 * must pass FileOpener.isValidFileName. If that name already exists in the activity's current
 * folder, a toast reports it. Otherwise the entry is renamed, and the folder refreshes only when
 * the rename succeeds.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.fileopen.FileOpener;

/**
 *	Callback which renames either a folder or a file
 */
final class RenameEntryCallback extends ObjectCache {
	
	// Enclosing instance
	private BrowserMenuCallback holder;
			
	private final FileEntry entry;
	
	RenameEntryCallback(final BrowserMenuCallback holder, final FileEntry entry) {
		this.holder = holder;
		this.entry = entry;
	}
	
	@Override
	public final void put(Object obj) {
		// The cast happens outside the try, so a non-String argument throws ClassCastException to
		// the caller.
		final String name = (String) obj;

		try {
			if(FileOpener.isValidFileName(name)) {
				// The existence check joins currentFolder and the new name with the platform
				// separator.
				File dir = new File(holder.activity.currentFolder + File.separator + name);
				if(dir.exists()) {
					String msg = String.format(holder.activity.getString(R.string.msg_exist_filename), name);
					Toast.makeText(holder.activity, msg, Toast.LENGTH_SHORT).show();
				} else {
					// A false result leaves the listing as it is and shows no message.
					boolean result = FileOpener.renameFile(entry.file, name);
					if(result) holder.activity.refreshFolder();
				}
			}
		} catch(Exception ex) {
			// Errors are only logged; the user sees nothing.
			ex.printStackTrace();
		}
	}
}
