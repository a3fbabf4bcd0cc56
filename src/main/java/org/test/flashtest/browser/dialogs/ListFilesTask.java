/*
 * Fills a FileListAdapter from its directory. Listing, filtering by browser.listMode, labelling
 * and sorting run in the background, while copying the results into the adapter's entries and
 * refreshing the list happen in onPostExecute on the UI thread. Data passes through
 * view.pendingEntries, which this task only appends to; neither pendingEntries nor entries is
 * cleared here. view.cancelled is checked before building, after building and again before the
 * copy, so a cancel seen at any of these points leaves entries unchanged.
 */
package org.test.flashtest.browser.dialogs;

import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.model.AppConfig;

/**
 * Lists view.directory off the UI thread into view.pendingEntries, folders first and then files,
 * each group sorted by ListFilesComparator. onPostExecute then moves them into the visible list.
 */
final class ListFilesTask extends AsyncTask
{

    ListFilesTask(final FileListAdapter view)
    {
        // The byte argument is ignored.
        this(view, (byte)0);
    }

    private ListFilesTask(FileListAdapter view, byte ignored)
    {
        super();
        this.view = view;
    }

    private Void listFiles()
    {
        File files[] = null;
        try
        {
        	// listFiles returns null when the path is not a directory or cannot be read. That case
        	// and an empty folder both end below without adding anything, and onPostExecute still
        	// runs.
        	files = view.directory.listFiles();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        if(files == null)
        	return null;
        if(files.length == 0)
            return null;
        if(view.cancelled)
        {
            // cancel(true) marks the task as cancelled, so the isCancelled check in onPostExecute
            // also stops the copy.
            cancel(true);
            return null;
        }
        List childsfile = new ArrayList();
        List childsfolder = new ArrayList();
		// One Date is reused for every entry and set from each lastModified in turn.
		Date date = new Date();
        int len = files.length;
        for(int i = 0; i < len; i++)
        {
            File chidfile = files[i];
			date.setTime(chidfile.lastModified());
			String sLM = AppConfig.dateFormat.format(date);
            // Entries that are neither a file nor a directory are skipped.
            if(chidfile.isFile())
            {
                // listMode bit 2 enables files and bit 4 enables folders. An entry whose bit is
                // clear is skipped.
                if((view.browser.listMode & 2)==2)
                {
                    FileEntry fileitem = new FileEntry(chidfile);
                    fileitem.kind = 1;
                    fileitem.sizeLabel = sLM;
                    fileitem.dateLabel = Formatter.formatFileSize(view.browser.context, chidfile.length());
                    childsfile.add(fileitem);
                }
            } else
            if(chidfile.isDirectory() && ((view.browser.listMode & 4)==4))
            {
                FileEntry folderitem = new FileEntry(chidfile);
                folderitem.kind = 2;
                folderitem.sizeLabel = sLM;
                try
                {
                	String chiles[] = chidfile.list();
					// list() gives null for a folder it cannot read, which leaves childCount at
					// its prior value.
					if(chiles != null)
						folderitem.childCount = chiles.length;
                }
                catch (Exception e)
                {
                    folderitem.childCount = 0;
                    e.printStackTrace();
                }
                childsfolder.add(folderitem);
            }
        }

        ListFilesComparator comp = new ListFilesComparator(this);
        Collections.sort(childsfile, comp);
        // Both groups are sorted with the same comparator instance.
        Collections.sort(childsfolder, comp);
        for(Iterator it = childsfolder.iterator(); it.hasNext();)
        {
            FileEntry fe = (FileEntry)it.next();
            view.pendingEntries.add(fe);
        }

        for(Iterator it = childsfile.iterator(); it.hasNext();)
        {
            FileEntry fe = (FileEntry)it.next();
            view.pendingEntries.add(fe);
        }
        
        // Both branches return null; they differ only in the cancel call.
        if(view.cancelled)
        {
            cancel(true);
            return null;
        } else
        {
            return null;
        }
    }

    protected final Object doInBackground(Object params[])
    {
        return listFiles();
    }

    protected final void onPostExecute(Object result)
    {
        if(view.cancelled || isCancelled())
        	return;
        view.entries.addAll(view.pendingEntries);
        // Re-attaches browser.adapter to the list view before the change notice.
        view.browser.listView.setAdapter(view.browser.adapter);
        view.notifyDataSetChanged();
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    private FileListAdapter view;
}
