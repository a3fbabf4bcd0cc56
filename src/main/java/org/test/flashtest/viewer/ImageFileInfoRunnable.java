/*
 * Builds a details message for an image file on a worker thread and posts the result to the
 * activity's UI thread. The lower-cased extension after the last dot must be gif, png, jpg or bmp;
 * otherwise ImageUnsupportedTypeRunnable is posted instead. For a supported file, the message
 * lists path, name, date, size and a permission string, followed by text from
 * FileOpener.getFileContentText. ImageFileInfoDialogRunnable then shows it with a title chosen by
 * file kind.
 */
package org.test.flashtest.viewer;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;

final class ImageFileInfoRunnable implements Runnable {
    private final File file;
    final ImageViewerActivity activity;

    ImageFileInfoRunnable(ImageViewerActivity act, File f) {
        activity = act;
        file = f;
    }

    @Override
    public final void run() {
        boolean isValid = false;
        String shortFilename = file.getName().toLowerCase();
        int ppos = shortFilename.lastIndexOf('.');
        String exts = "";
        int ftype = 0;
        // ppos > 0 rejects names with no dot or only a leading one, and the upper bound rejects a
        // trailing dot: for "Photo.JPG" ppos is 5 and exts is "jpg", while ".gif" is unsupported.
        if (ppos > 0 && ppos < shortFilename.length() - 1) {
            exts = shortFilename.substring(ppos + 1);
            if (exts.equals("gif")) {
                ftype = 16;
            } else if (exts.equals("png")) {
                ftype = 18;
            } else if (exts.equals("jpg")) {
                ftype = 17;
            } else if (exts.equals("bmp")) {
                ftype = 19;
            }

            // Any other extension leaves ftype at 0, so "jpeg" is reported as unsupported.
            if (ftype != 0) {
                isValid = true;
            }
        }

        if (!isValid) {
            activity.runOnUiThread(new ImageUnsupportedTypeRunnable(this));
        } else {
            // normal case
            String permission = "";
            String dialogTitle = "";

            if (file.isFile()) {
                // The permission text is a type letter followed by r and w only when allowed, so a
                // readable, read-only file gives "-r".
                permission += "-";
                dialogTitle = "File " + "Detais";
            } else if (file.isDirectory()) {
                permission += "d";
                dialogTitle = "Directory "
                        + "Detais";
            } else {
                dialogTitle = "Detais";
            }

            if (file.canRead()) {
                permission += "r";
            }

            if (file.canWrite()) {
                permission += "w";
            }
            // file last modified date
            Date d = new Date();
            // A missing file has a lastModified of 0, so its date shows as the epoch.
            d.setTime(file.lastModified());
            String dateText = AppConfig.dateFormat.format(d);

            String message = "path: " + file.getAbsolutePath() + "\n";
            message += "name: " + file.getName() + "\n";
            message += "date: " + dateText + "\n";
            message += "size: "
                    + Formatter.formatFileSize(activity, file.length()) + " \n";
            message += "permission: " + permission;

            message += FileOpener.getFileContentText(file, exts, ftype,
                    activity);

            activity.runOnUiThread(new ImageFileInfoDialogRunnable(this, dialogTitle,
                    message));

        }
    }
}
