/*
 * Responds to a long press on a search result. A missing file gets an error dialog, an existing
 * regular file gets the file action menu, and a directory gets nothing.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.FileItem;

final class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private SearchActivity activity;

	SearchItemLongClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id)
	{
		if (position >= 0)
		{
			FileItem item = (FileItem) activity.fileAdapter.getItem(position);
			File file = new File(item.path);
			if (file.exists() == false)
			{
				FileOpener.showMessageDialog(activity, "Error", "file does not exist");
				return true;
			}
			if (file.isFile())
			{
				activity.showFileActionMenu(item);
			}
		}
		// Returns true on every path so the long press is always consumed.
		return true;
	}
}
