/*
 * Runs on the UI thread after SearchDetailsLoader has built a file's details, closing the loading
 * indicator and showing the details dialog. The dialog icon is the item's thumbnail when it has
 * one, otherwise the platform info icon. The loader's separate video thumbnail field is passed to
 * the dialog as well.
 */
package org.test.flashtest.browser;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.test.flashtest.browser.dialogs.Dialogs;
import org.test.flashtest.model.FileItem;

final class DetailsDisplayRunnable implements Runnable
{
	private SearchDetailsLoader loader;

	private final FileItem item;

	private final String title;

	private final String details;
	
	DetailsDisplayRunnable(SearchDetailsLoader loader, FileItem item, String title, String details)
	{
		this.loader = loader;
		this.item = item;
		this.title = title;
		this.details = details;
	}

	@Override
	public final void run()
	{
		loader.activity.dismissLoading();
		Drawable dr = null;
		if (item.thumbnail != null)
		{
			dr = new BitmapDrawable(item.thumbnail);
		}

		if (dr == null)
		{
			dr = loader.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
		}
		Dialogs.showDetailDialog(loader.activity, title, details, dr, loader.thumbnail);
	}
}
