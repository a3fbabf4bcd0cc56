package org.test.flashtest.viewer.text.LongText;

import android.content.ContentValues;

final class NewBookmarkSaver implements BookmarkEditCallback {
	private ActText activity;

	NewBookmarkSaver(ActText activity) {
		this.activity = activity;
	}

	public final void onEdited(Bookmark bookmark, boolean accepted) {
		// Only an accepted edit is stored. The row keeps the line in lno and the creation time in
		// milliseconds.
		if (accepted == true) {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("uri", bookmark.uri.toString());
			contentvalues.put("lno", Integer.valueOf(bookmark.line));
			contentvalues.put("fname", bookmark.label);
			contentvalues.put("caption", bookmark.caption.toString());
			contentvalues.put("ctime", Long.valueOf(System.currentTimeMillis()));
			activity.database.insert("bookmark", null, contentvalues);
		}
	}
}
