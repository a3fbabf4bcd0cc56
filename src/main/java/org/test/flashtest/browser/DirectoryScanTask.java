package org.test.flashtest.browser;

import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.model.AppConfig;

/**
 * Lists owner.directory off the UI thread and adds a FileEntry for every child to
 * owner.scannedEntries. Image files also go to owner.thumbnailEntries, which is then handed to
 * ThumbnailTask.
 */
final class DirectoryScanTask extends AsyncTask {
    private FileListAdapter owner;

    /**
     * Constructor
     */
    DirectoryScanTask(FileListAdapter owner) {
        this.owner = owner;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The spinner shown here is hidden again in both onCancelled and onPostExecute.
        owner.activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return scanDirectory();
    }

    @Override
    protected final void onCancelled() {
        owner.activity.setProgressBarIndeterminateVisibility(false);
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        owner.activity.setProgressBarIndeterminateVisibility(false);
        // Results are dropped on reload or cancel, but the spinner is always hidden first.
        if (owner.reloadRequested || isCancelled())
            return;

        // Publish the scanned entries to the adapter.
        owner.items.addAll(owner.scannedEntries);

        // items is filled from scannedEntries just above, before the adapter is attached and notified.
        owner.activity.setListAdapter(owner.activity.fileAdapter);

        // Notify the adapter that the data is changed.
        owner.notifyDataSetChanged();

        // Restore the browser state.
        owner.activity.getListView().setSelection(owner.activity.scrollPosition);
    }

    private Void scanDirectory() {
        try {
            File[] list = owner.directory.listFiles();
            // listFiles returns null for an unreadable path or a non-directory. An empty directory
            // also ends here, and no thumbnail task is started.
            if (list == null || list.length == 0)
                return null;

            if (owner.reloadRequested) {
                cancel(true);
                return null;
            }

            // Sorting comes before building entries, so scannedEntries keeps the display order.
            owner.activity.fileSorter.sort(list);

            // One Date is reused for every entry's timestamp.
            Date fileDate = new Date();
            for (File file : list) {
                fileDate.setTime(file.lastModified());
                String dateString = AppConfig.dateFormat.format(fileDate);

                // Create FileInfo.
                FileEntry info = new FileEntry(file);

                if (file.isFile()) {
                    info.kind = 1;
                    info.sizeLabel = Formatter.formatFileSize(owner.activity, file.length());
                    info.dateLabel = dateString;

                    /*
                     * check the file type.
                     * The high nibble of the type is its category.
                     */
                    int type = 0;
                    String filename = file.getName();
                    // Lowercased, so "IMG.JPG" matches "jpg".
                    filename = filename.toLowerCase();
                    int i = filename.lastIndexOf('.');
                    int len = filename.length();
                    // The dot must be neither first nor last: "photo.jpg" gives "jpg", while
                    // ".hidden" and "name." get no extension or fileType.
                    if (i > 0 && (i < len - 1)) {
                        String ext = filename.substring(i + 1);
                        // The first matching branch wins.
                        if(ext.equals("swf"))type = 32;
                        else if(ext.equals("gif"))type = 16;
                        else if(ext.equals("png"))type = 18;
                        else if(ext.equals("jpg"))type = 17;
                        else if(ext.equals("bmp"))type = 19;
                        else if (ext.equals("mp3"))
                            type = 48;
                        else if (ext.equals("wav"))
                            type = 49;
                        else if (ext.equals("wma"))
                            type = 50;
                        else if (ext.equals("ogg"))
                            type = 51;
                        else if(ext.equals("pdf"))type = 33;
                        else if(ext.equals("mp4") )type = 64;
                        else if (ext.equals("3gp"))
                            type = 65;
                        else if (ext.equals("wmv"))
                            type = 66;
                        else if (ext.equals("avi"))
                            type = 67;
                        else if (ext.equals("asf"))
                            type = 69;
                        else if(ext.equals("txt"))type = 96;
                        else if(ext.equals("xml"))type = 97;
                        else if(ext.equals("doc") || ext.equals("docx"))type = 101;
                        else if(ext.equals("ppt") || ext.equals("pptx"))type = 102;
                        else if(ext.equals("xls"))type = 103;
                        else if(ext.equals("pdf"))type = 33;
                        else if(ext.equals("apk"))type = 35;
                        else if(ext.equals("htm") || ext.equals("html"))type = 36;
                        else if(ext.equals("zip"))type = 80;
                        else if(ext.equals("jar"))type = 81;
                        else if(ext.equals("rar"))type = 82;
                        else if(ext.equals("tar"))type = 83;
                        else if(ext.equals("tgz"))type = 84;
                        else if(ext.equals("alz"))type = 85;

                        info.extension = ext;
                        info.fileType = type;
                    }
                    
                    // Only codes whose high nibble is 16 queue a thumbnail. For example, 18 (png)
                    // & 0xF0 = 16, but 32 (swf) & 0xF0 = 32.
                    if ((info.fileType & 0xF0) == 16) {
                        owner.thumbnailEntries.add(info);
                    }

                } else if (file.isDirectory()) {
                    info.kind = 2;
                    info.dateLabel = dateString;

                    // Count the # of children.
                    try {
                        // list() returns null for an unreadable directory, and childCount is then
                        // left as is.
                        String[] children = file.list();
                        if (children != null)
                            info.childCount = children.length;
                    } catch (Exception e) {
                        info.childCount = 0;
                        e.printStackTrace();
                    }
                }

                // Every entry goes into scannedEntries, whether file or directory. onPostExecute
                // publishes this list.
                owner.scannedEntries.add(info);
            }
            
            // Checked again after the loop, so no thumbnail task starts once a reload is
            // requested.
            if (owner.reloadRequested) {
                cancel(true);
                return null;
            }
            
            new ThumbnailTask(owner, owner.thumbnailEntries).execute();
        } catch (Exception e) {
            // Any failure sets the owner's reloadRequested.
            FileListAdapter.requestReload(owner);
            e.printStackTrace();
        }

        return null;
    }
}
