/*
 * Receives the folder picked in a folder chooser, stores its path as the activity's rootFolderPath
 * and shows it in the given TextView.
 */
package org.test.flashtest.browser;

import android.widget.TextView;

import org.test.flashtest.browser.cache.ObjectCache;

/**
 * The callback used after selecting the target folder
 *
 */
final class FolderPickCallback extends ObjectCache {
	private FolderPickClickListener holder=null;
	private final TextView pathView;
	FolderPickCallback(FolderPickClickListener listener, TextView pathView) {
		this.holder=listener;
		this.pathView=pathView;
	}
	@Override
	public final void put(Object obj) {
		String[] result = (String[]) obj;
		// A null or empty result leaves both the stored path and the text unchanged.
		if (result != null && result.length > 0) {
			holder.activity.rootFolderPath = result[0];
			pathView.setText(holder.activity.rootFolderPath);
		}
	}
}
