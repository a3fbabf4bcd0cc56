/*
 * Builds a details dialog for a file in the animated viewer, off the UI thread. The lowercased
 * extension picks a numeric image type code. With no match it posts AniUnsupportedTypeRunnable.
 * Otherwise it builds a title and a message with path, name, date, size and a permission string,
 * and hands both to AniFileInfoDialogRunnable through runOnUiThread. The extension and type code
 * also go to FileOpener.getFileContentText, whose text ends the message.
 */
package org.test.flashtest.viewer;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;

/**
 * Like SwfFileInfoRunnable, but only for .gif, .png, .jpg and .bmp names. Other names get
 * AniUnsupportedTypeRunnable on the UI thread instead of a dialog.
 */
final class AniFileInfoRunnable implements Runnable {

	final AniImageViewerActivity activity;
	private final File file;

	AniFileInfoRunnable(AniImageViewerActivity activity, File f) {
		this.activity = activity;
		this.file = f;
	}

	@Override
    public final void run() {
		int fileType = 0;
		String fileExt = "";
		String pathLow;
		String fileName = file.getName();
		pathLow = fileName.toLowerCase();
		// sep > 0 skips a name whose only dot comes first, and sep < length-1 skips a trailing
		// dot, so ".png" and "photo." get type 0. "Photo.JPG" gives sep 5, extension "jpg" and
		// type 17.
		int sep = pathLow.lastIndexOf('.');
		if (sep > 0 && sep < pathLow.length() - 1) {
			fileExt = pathLow.substring(sep + 1);
			if (fileExt.equals("gif"))
				fileType = 16;
			else if (fileExt.equals("png")) {
				fileType = 18;
			} else if (fileExt.equals("jpg")) {
				fileType = 17;
			} else if (fileExt.equals("bmp")) {
				fileType = 19;
			}
		}

		// Only exact extensions match, so "jpeg" also lands here.
		if (fileType == 0) {
			activity.runOnUiThread(new AniUnsupportedTypeRunnable(this));
		} else {
			String title;
			// File information 
			StringBuilder sb = new StringBuilder();

			// Starts with "-" for a file or "d" for a directory, then adds "r" and "w" when
			// allowed, e.g. "-rw"; a path that is neither starts empty.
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
			// File.lastModified returns 0 for a missing file, which gives the epoch date.
			fileDate.setTime(file.lastModified());
			String strFileDate = AppConfig.dateFormat.format(fileDate);

			StringBuilder sb2 = new StringBuilder();
			sb2.append("path: ");
			sb2.append(file.getAbsolutePath()).append("\n");
			sb2.append("name: ").append(file.getName()).append("\n");
			sb2.append("date: ").append(strFileDate).append("\n");
			sb2.append("size: ").append(Formatter.formatFileSize(activity, file.length())).append(" ").append("\n");
			sb2.append("permission: ").append(attr);
			// Appended right after the permission text, with no newline between them.
			sb2.append(FileOpener.getFileContentText(file, fileExt, fileType, activity));

			String message = sb2.toString();
			activity.runOnUiThread(new AniFileInfoDialogRunnable(this, title, message));
		}
	}
}
