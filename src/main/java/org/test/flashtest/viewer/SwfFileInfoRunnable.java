/*
 * Gathers file details for the web view activity: extension, title, permission string, date, size
 * and FileOpener's content text. Unlike the image variants, it never rejects a file by type and
 * always passes type code 32.
 */
package org.test.flashtest.viewer;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;

/**
 * Builds the details text for one file off the UI thread. Title and message are then handed to
 * SwfFileInfoDialogRunnable on the UI thread.
 */
final class SwfFileInfoRunnable implements Runnable {

	private final File file;
	final WebViewActivity activity;
	
	SwfFileInfoRunnable(WebViewActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
    public final void run() {
    	StringBuilder sb;
    	String title;
    	
		String fileName = file.getName();
		String fileExt = "";
		String pathLow = fileName.toLowerCase();
		int sep = pathLow.lastIndexOf('.');
		// A dot only at the start or only at the end leaves the extension empty, as in ".swf" or
		// "movie."; "Movie.SWF" gives "swf".
		if (sep > 0 && sep < pathLow.length() - 1) {
			fileExt = pathLow.substring(sep + 1);
		}

		// File information 
		sb = new StringBuilder();

		// "-" for a file or "d" for a directory, then "r" and "w" when permitted, e.g. "-rw" for a
		// readable, writable file.
		String attr = "";

		// 파일 타입
		if (file.isFile()) {
			attr += "-";
			sb.append("File ");
			sb.append("Detais");
			title = sb.toString();
		} else if (file.isDirectory()) {
			attr += "d";
			sb.append("Directory ");
			sb.append("Detais");
			title = sb.toString();
		} else {
			title = "Detais";
		}

		if (file.canRead()) {
			attr += "r";
		}
		if (file.canWrite()) {
			attr += "w";
		}

		Date fileDate = new Date();
		// A missing file's lastModified is 0, which formats as the epoch.
		fileDate.setTime(file.lastModified());
		String strFileDate = AppConfig.dateFormat.format(fileDate);

		StringBuilder sb2 = new StringBuilder();
		sb2.append("path: ");
		sb2.append(file.getAbsolutePath()).append("\n");
		sb2.append("name: ").append(file.getName()).append("\n");
		sb2.append("date: ").append(strFileDate).append("\n");
		// formatFileSize gives a human-readable size, such as kilobytes or megabytes, using the
		// activity's locale.
		sb2.append("size: ").append(Formatter.formatFileSize(activity, file.length())).append(" ").append("\n");
		sb2.append("permission: ").append(attr);
		// Type code 32 is passed whatever the extension.
		sb2.append(FileOpener.getFileContentText(file, fileExt, 32, activity));

		String message = sb2.toString();
		activity.runOnUiThread(new SwfFileInfoDialogRunnable(this, title, message));
	}
}
