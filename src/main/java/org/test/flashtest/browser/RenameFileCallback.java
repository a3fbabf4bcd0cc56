/*
 * Takes the new name typed for a search result and renames its file within the same folder, if the
 * name is valid and not taken. On success the shared FileItem gets the new name and path and the
 * result list is redrawn. An invalid name or a failed rename changes nothing, and exceptions are
 * only printed.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.FileItem;

final class RenameFileCallback extends ObjectCache
{
	private SearchMenuCallback owner;

	private final File file;
	private final FileItem item;

	RenameFileCallback(SearchMenuCallback owner, File file, FileItem item)
	{
		this.owner = owner;
		this.file = file;
		this.item = item;
	}

	@Override
	public final void put(Object param)
	{
		String name = (String) param;
		try
		{
			boolean valid = FileOpener.isValidFileName(name);
			if (valid)
			{
				File newFile = new File(file.getParent() + File.separator + name);
				boolean exist = newFile.exists();
				// A taken name only shows a toast, so the rename is never tried over an existing
				// file.
				if (exist)
				{
					String msg = String.format(owner.activity.getString(R.string.msg_exist_filename), name);
					Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					boolean success = FileOpener.renameFile(file, name);
					if (success)
					{
						item.name = newFile.getName();
						item.path = newFile.getAbsolutePath();
						owner.activity.refreshResultList();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
