/*
 * Click handler for the extract-folder list: a tapped entry whose file still exists and whose kind
 * is 2 becomes the dialog's new current directory.
 */
package org.test.flashtest.browser.dialogs;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.browser.FileEntry;

final class BrowserItemClickListener implements AdapterView.OnItemClickListener {
	private ExtractFolderDialog dialog;

	BrowserItemClickListener(ExtractFolderDialog d) {
		this.dialog = d;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0) {
			// Reads the entry from the dialog's current adapter, which navigateTo replaces on
			// every move.
			FileEntry fileEntry = (FileEntry) dialog.adapter.getItem(position);
			if (fileEntry != null) {
				File file = fileEntry.file;
				if (file.exists() && fileEntry.kind == 2) {
					dialog.navigateTo(file);
				}
			}
		}
	}
}
