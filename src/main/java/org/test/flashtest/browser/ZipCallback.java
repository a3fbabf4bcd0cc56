/*
 * Receives two strings from the archive dialog, an archive name and a second value passed on to
 * ZipDialog, and archives the stored file list as name.zip in the current folder. RefreshCallback
 * is handed to ZipDialog for completion.
 */
package org.test.flashtest.browser;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.ZipDialog;
import org.test.flashtest.fileopen.FileOpener;

/**
 * the callback after information of target file is set 
 *
 */
final class ZipCallback extends ObjectCache {
	final FileBrowserActivity activity;
	private final ArrayList files;
	ZipCallback(FileBrowserActivity activity, ArrayList files) {
		this.activity=activity;
		this.files=files;
	}
	@Override
	public final void put(Object obj) {
		String[] result=(String[])obj;
		// Both entries must be present and non-empty; anything else is ignored without a message.
		if (result != null && result.length == 2 && !TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
			try {
				if (FileOpener.isValidFileName(result[0])) {
					// ".zip" is always appended; for example, "photos" becomes
					// currentFolder/photos.zip, and typing "photos.zip" yields photos.zip.zip.
					File nf=new File(activity.currentFolder.getAbsolutePath() + File.separator + result[0] + ".zip");
					// An existing file with that name gets a toast naming it, and no archive is
					// started.
					if (nf.exists()) {
						String format=activity.getString(R.string.msg_exist_filename);
						String msg=String.format(format, result[0]+".zip");
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					} else {
						// make archive of file(s)
						ZipDialog.show(activity, "Archive", nf, result[1], files, 
							new RefreshCallback(this));
						// The folder is reloaded as soon as ZipDialog.show returns, in addition to
						// whatever RefreshCallback does later.
						activity.refreshFolder();
					}
				} // if
			} catch(Exception e) {
				// Exceptions are printed and swallowed.
				e.printStackTrace();
			}
		} // if
	}
}
