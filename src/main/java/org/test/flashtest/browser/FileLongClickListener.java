/*
 * On a long press in the browser list, shows the file menu for the pressed entry. The ".." parent
 * entry and entries whose file no longer exists get no menu; missing files are only logged.
 */
package org.test.flashtest.browser;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileLongClickListener implements AdapterView.OnItemLongClickListener {
	private FileBrowserActivity activity=null;
	FileLongClickListener(FileBrowserActivity activity) {
		this.activity=activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		FileEntry item=(FileEntry)activity.fileAdapter.getItem(position);
		if (item != null && !item.name.equals("..")) {
			File f=item.file;
			if (!f.exists()) {
				Log.w("FileBrowserActivity", "Click on non-existing "+"file "+f);
				return true;
			}
			activity.showFileMenu(item);

		} // if
		// True is returned in every case, so the long press is always consumed.
		return true;
	}
}
