/*
 * Copies the activity's search options to PreferenceStore, one setter per value: the
 * include-subfolders flag, the target folder, and the begins-with, ends-with and contains texts.
 */
package org.test.flashtest.browser;

import org.test.flashtest.pref.PreferenceStore;

final class SettingsSaveRunnable implements Runnable {
	private SearchOptionsClickListener holder=null;
	SettingsSaveRunnable(SearchOptionsClickListener listener) {
		this.holder=listener;
	}
	@Override
	public void run() {
		PreferenceStore.setSearchIncludeSubfolder(holder.activity, holder.activity.includeSubFolders);
		PreferenceStore.setSearchTargetFolder(holder.activity, holder.activity.rootFolderPath);
		PreferenceStore.setSearchBegin(holder.activity, holder.activity.beginsWithText);
		PreferenceStore.setSearchEnd(holder.activity, holder.activity.endsWithText);
		PreferenceStore.setSearchContain(holder.activity, holder.activity.containsText);
	}
}
