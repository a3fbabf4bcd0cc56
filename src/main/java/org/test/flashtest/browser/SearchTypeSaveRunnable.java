/*
 * Saves the activity's searchType to preferences on the worker thread, reading the value when run
 * rather than when posted.
 */
package org.test.flashtest.browser;

import org.test.flashtest.pref.PreferenceStore;

final class SearchTypeSaveRunnable implements Runnable {
	// Enclosing instance
	private SearchTypeOkListener holder;
	
	SearchTypeSaveRunnable(final SearchTypeOkListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		PreferenceStore.setSearchType(holder.owner.activity, holder.owner.activity.searchType);
	}
}
