/*
 * Builds the details text for one FileEntry: path, name, modified date, size and permission
 * letters, followed by FileOpener's content text. For video files it also gets a thumbnail. The
 * work runs off the UI thread, and the results are handed to FileDetailsDisplayRunnable through
 * runOnUiThread.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;
import android.text.format.Formatter;

import java.util.Date;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;

final class FileDetailsLoader implements Runnable {
	final FileBrowserActivity activity;
	private final FileEntry item;
	/**
	 * Stays null unless the entry is a video; it is reset each run and reaches the display
	 * runnable through this loader.
	 */
	Bitmap thumbnail=null;
	FileDetailsLoader(FileBrowserActivity activity, FileEntry file) {
		this.activity=activity;
		this.item=file;
	}
	@Override
	public void run() {
		String title, permission;
		thumbnail=null;
		// The kind picks the permission prefix and title: "-" for kind 1, "d" for kind 2, and none
		// otherwise. Example: a readable, non-writable kind 2 entry ends up as "dr".
		if(item.kind==1) {
			permission="-";
			title="File "+"Details";
		} else if(item.kind==2) {
			permission="d";
			title="Directory "+"Details";
		} else {
			title="Details";
			permission="";
		}

		if(item.file.canRead())
			permission=permission+"r";
		if(item.file.canWrite())
			permission=permission+"w";
		Date fileTime = new Date();
		fileTime.setTime(item.file.lastModified());
		String date=AppConfig.dateFormat.format(fileTime);
		String message="path: "+item.file.getAbsolutePath()+"\n";
		message+="name: "+item.file.getName()+"\n";
		message+="date: " + date+"\n";
		message+="size: " + Formatter.formatFileSize(activity, item.file.length()) + " \n";
		message+="permission: "+permission;
		// The content text is appended directly after the permission letters, with no separator
		// added here.
		message+=FileOpener.getFileContentText(item.file, item.extension, item.fileType,activity);
		// get thumbnail if video file
		if((item.fileType & 0xf0) == 0x40) {
			thumbnail=FileOpener.getVideoThumbnail(item.absolutePath, activity);
		}

		activity.runOnUiThread(new FileDetailsDisplayRunnable(this, item,title,message));
	}
}
