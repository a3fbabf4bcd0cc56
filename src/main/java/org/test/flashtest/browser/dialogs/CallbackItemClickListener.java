/*
 * Click handler for FileBrowserDialog's list: a tapped entry is passed to setDirectory only if its
 * file still exists and its kind is 2, and other taps are ignored.
 */
package org.test.flashtest.browser.dialogs;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.browser.FileEntry;

final class CallbackItemClickListener implements AdapterView.OnItemClickListener {
	private FileBrowserDialog dialog;

	CallbackItemClickListener(FileBrowserDialog d) {
		this.dialog = d;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position and null checks skip taps that map to no entry.
		if (position >= 0) {
			FileEntry fileEntry = (FileEntry) dialog.adapter.getItem(position);
			if (fileEntry != null) {
				File file = fileEntry.file;
				if (file.exists() == true && fileEntry.kind == 2) {
					dialog.setDirectory(file);
				}
			}
		}
	}
}
