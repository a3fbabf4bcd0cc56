package org.test.flashtest.browser;

import org.test.flashtest.pref.PreferenceStore;

final class ApplyRunnable implements Runnable {
	// Enclosing instance
	private SortDialogClickListener holder;
	
	ApplyRunnable(final SortDialogClickListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		PreferenceStore.setSearchType(holder.owner.activity, holder.owner.activity.searchType);
	}
}
