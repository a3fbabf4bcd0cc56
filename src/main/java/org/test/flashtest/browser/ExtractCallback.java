package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.ExtractDialog;

/**
 * This callback is used after choosing the folder to extract an archive file into
 *
 */
final class ExtractCallback extends ObjectCache {
	final FileBrowserActivity activity;
	private final FileEntry item;
	ExtractCallback(FileBrowserActivity activity, FileEntry item) {
		this.activity=activity;
		this.item=item;
	}
	/**
	 * Receives the picked destination folder; only the first entry is used, and a null or empty
	 * result does nothing. The archive and its type come from the entry given at construction.
	 */
	@Override
	public final void put(Object obj) {
		String[] result=(String[])obj;
		if (result != null && result.length > 0) {
			ExtractDialog.showExtractDialog(activity,"Extract", item.file, new File(result[0]), item.fileType, 
					new OpenFolderCallback(this, result));
		} // if
	}
}
