/*
 * Creates a folder with the name the user typed inside the browser's current folder, and reloads
 * the listing when creation succeeds.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.fileopen.FileOpener;

/**
 * The callback used after receiving the name of a new folder
 *
 */
final class CreateFolderCallback extends ObjectCache {
	private FileBrowserActivity activity=null;
	CreateFolderCallback(FileBrowserActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void put(Object obj) {
		String str=(String)obj;
		try {
			// Names rejected by isValidFileName are dropped with no message.
			if (FileOpener.isValidFileName(str)) {
				File nf=new File(activity.currentFolder + File.separator + str);
				// If any file or folder already has that name, a toast shows the name and nothing
				// is created.
				if (nf.exists()) {
					String format=activity.getString(R.string.msg_exist_filename);
					String msg=String.format(format, str);
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				} else {
					boolean suc=FileOpener.createDirectory(activity.currentFolder, str);
					// The listing is refreshed only when createDirectory reports success.
					if (suc)
						activity.refreshFolder();
				}
			} // if
		} catch(Exception e) {
			// Any exception is printed and swallowed, so the dialog caller sees no failure.
			e.printStackTrace();
		}
	}
}
