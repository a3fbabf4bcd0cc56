/*
 * Builds the details text for one search result, and a thumbnail for video types, then passes them
 * to DetailsDisplayRunnable on the UI thread. The text holds path, name, modified date, size, a
 * type-and-permission flag and type-specific content. The thumbnail field is shared state that
 * DetailsDisplayRunnable reads back from this loader rather than from its constructor arguments.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;
import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.model.FileItem;

final class SearchDetailsLoader implements Runnable
{
	final SearchActivity activity;

	private final FileItem item;

	Bitmap thumbnail;


	SearchDetailsLoader(SearchActivity activity, FileItem item)
	{
		this.activity = activity;
		this.item = item;
		thumbnail = null;
	}

	@Override
	public final void run()
	{
		// Reset at the start of each run so a non-video item never shows a thumbnail left from an
		// earlier run of the same loader.
		thumbnail = null;
		String title = "Details";
		String detailInfo = "";
		File item_file = new File(item.path);
		String ext = "";
		String name = item_file.getName().toLowerCase();
		int dot = name.lastIndexOf('.');
		if (dot > 0 && dot < name.length() - 1)
		{
			ext = name.substring(dot + 1);
		}

		String flag = "";
		if (item_file.isFile())
		{
			flag += "-";
			title = "File " + title;
		}
		else if (item_file.isDirectory())
		{
			flag += "d";
			title = "Directory " + title;
		}
		if (item_file.canRead())
		{
			flag += "r";
		}
		if (item_file.canWrite())
		{
			flag += "w";
		}
		Date date = new Date();
		date.setTime(item_file.lastModified());
		String dateString = AppConfig.dateFormat.format(date);

		// append path, name, date, size, permission
		detailInfo += "path: " + item_file.getAbsolutePath() + "\n";
		detailInfo += "name: " + item_file.getName() + "\n";
		detailInfo += "date: " + dateString + "\n";
		detailInfo += "size: " + Formatter.formatFileSize(activity, item_file.length()) + " \n";
		detailInfo += "permission: " + flag;

		detailInfo += FileOpener.getFileContentText(item_file, ext, item.type, activity);

		// video files also get a thumbnail
		if ((item.type & 0xf0) == 64)
		{
			// Any type from 64 to 79 takes this branch, e.g. 65 & 0xf0 = 64, the same video group
			// the click listeners use.
			thumbnail = FileOpener.getVideoThumbnail(item.path, activity);
		}
		
		activity.runOnUiThread(new DetailsDisplayRunnable(this, item, title, detailInfo));
	}
}
