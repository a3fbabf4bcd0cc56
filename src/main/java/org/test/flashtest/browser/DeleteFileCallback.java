/*
 * Receives a yes/no answer as a Boolean and, on yes, deletes the file or folder recursively, then
 * drops its item from the search results and redraws them.
 */
package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.FileItem;

final class DeleteFileCallback extends ObjectCache
{
	private SearchMenuCallback owner;

	private final File file;
	private final FileItem item;

	DeleteFileCallback(SearchMenuCallback owner, File file, FileItem item)
	{
		this.owner = owner;
		this.file = file;
		this.item = item;
	}

	@Override
	public final void put(Object param)
	{
		// The param must be a non-null Boolean, because the cast and unboxing run outside the try
		// block.
		boolean delete = ((Boolean) param).booleanValue();
		if (delete && file.exists())
		{
			try
			{
				boolean ret = FileOpener.deleteRecursively(file);
				// The list changes only when deletion reports success.
				if (ret)
				{
					owner.activity.listedItems.remove(item);
					owner.activity.refreshResultList();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
