package org.test.flashtest.browser;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.test.flashtest.browser.dialogs.Dialogs;

/**
 * Displays a info dialog for a file
 */
final class FileDetailsDisplayRunnable implements Runnable {
	// Enclosing instance
	private FileDetailsLoader holder;
	
	private final FileEntry entry;
	private final String title;
	private final String message;
	
	FileDetailsDisplayRunnable(final FileDetailsLoader holder, final FileEntry entry, final String title, final String message) {
		this.holder = holder;
		this.entry = entry;
		this.title = title;
		this.message = message;
	}
	
	/**
	 * Displays the dialog
	 */
	@Override
	public final void run() {
		// The "Reading a file..." spinner is closed first, so later Detail requests are accepted.
		holder.activity.dismissProgress();
		
		Drawable d = null;
		
		// The entry's thumbnail is used when present, otherwise the standard info icon.
		if(entry.thumbnail != null)
			d = new BitmapDrawable(entry.thumbnail);
		else
			d = holder.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
		
		Dialogs.showDetailDialog(holder.activity, title, message, d, holder.thumbnail);
	}
}
