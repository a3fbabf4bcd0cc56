/*
 * Runs a file search starting at the activity's currentFolder and reports to its handler with
 * message what 11. The message carries a "Search_Result" int: 0 once the search ran, 1 when
 * external storage is unreadable.
 */
package org.test.flashtest.browser;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;

/**
 * the runnable that searches the files and reports the result to the handler
 *
 */
final class SearchRunnable implements Runnable {
	private SearchActivity activity;
	SearchRunnable(SearchActivity activity) {
		this.activity=activity;
	}
	@Override
	public void run() {
		// The results are cleared first, so even the unreadable-storage path leaves an empty
		// result list.
		activity.searchResults.clear();
		Bundle b = new Bundle();
		File storage = Environment.getExternalStorageDirectory();
		if (storage.canRead()) {
			// Exceptions and Errors thrown by the search are printed and still reported as result
			// 0.
			try {
				activity.searchFolder(activity.currentFolder);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			b.putInt("Search_Result", 0);
		} else {
			b.putInt("Search_Result", 1);
		}

		Message m = activity.handler.obtainMessage(11);
		m.setData(b);
		activity.handler.sendMessage(m);
	}
}
