/*
 * Builds a text summary of one history item's file, adds type-specific content text, and hands
 * both to InfoDialogRunnable. The summary holds path, name, modified date, size and a
 * type-and-permission flag. The file checks run in run(), and runOnUiThread posts only the display
 * step to the UI thread.
 */
package org.test.flashtest.browser;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.model.FileItem;

final class HistoryDetailsRunnable implements Runnable
{
	final HistoryActivity activity;

	private final FileItem item;

	HistoryDetailsRunnable(HistoryActivity activity, FileItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		String title = "Detais";
		String detailInfo = "";
		File item_file = new File(item.path);

		// to get extension
		String ext = "";
		String name = item_file.getName().toLowerCase();
		int dot = name.lastIndexOf('.');
		// The extension is taken only when the dot is neither first nor last: "photo.jpg" gives
		// "jpg", while ".nomedia" and "file." give an empty extension.
		if (dot > 0 && dot < name.length() - 1)
		{
			ext = name.substring(dot + 1);
		}

		// to get permission
		String flag = "";
		// The flag starts with "-" for a file or "d" for a directory, then adds "r" and "w" as
		// allowed; a readable, read-only file gives "-r".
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
		String date_str = AppConfig.dateFormat.format(date);

		// append path, name, date, size, permission
		detailInfo += "path: " + item_file.getAbsolutePath() + "\n";
		detailInfo += "name: " + item_file.getName() + "\n";
		detailInfo += "date: " + date_str + "\n";
		detailInfo += "size: " + Formatter.formatFileSize(activity, item_file.length()) + " \n";
		detailInfo += "permission: " + flag;

		detailInfo += FileOpener.getFileContentText(item_file, ext, item.type, activity);
		
		activity.runOnUiThread(new InfoDialogRunnable(this, item, title, detailInfo));
	}
}
