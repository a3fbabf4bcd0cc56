package org.test.flashtest.browser.dialogs;

import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.model.AppConfig;

/**
 * Lists model.directory in the background: folders first, then files, each sorted by name ignoring
 * case. Results reach model.entries only in onPostExecute on the UI thread.
 */
final class DirectoryListTask extends AsyncTask {

	private DirectoryAdapter model;
	
	DirectoryListTask(DirectoryAdapter model) {
		this.model = model;
	}

	private Void listDirectory() {
		File[] files = null;
		
		try {
			// A null result from an unreadable path, or an empty folder, ends the task with
			// nothing added.
			files = model.directory.listFiles();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		if (files == null || files.length == 0) {
    		return null;
    	}
    	
		// While model.cancelled is set, the task cancels itself here and again after building, so
		// its results are never shown.
		if (model.cancelled) {
			cancel(true);
			return null;
		}
		
		List fileFEList = new ArrayList();
		List dirFEList = new ArrayList();
		Date d = new Date();
		
    	for (File f: files) {
    		d.setTime(f.lastModified());
    		String filedate = AppConfig.dateFormat.format(d);

    		if (f.isFile()) {
    			// bit 2 of the list mode shows files
    			if ((model.dialog.listMode&2)==2) {
    				FileEntry fe = new FileEntry(f);
    				fe.kind = 1;
    				// The date goes into sizeLabel and the formatted size into dateLabel;
    				// FileListAdapter reads them the same way.
    				fe.sizeLabel = filedate;
    				fe.dateLabel = Formatter.formatFileSize(model.dialog.context, f.length());
	        		fileFEList.add(fe);
    			}
    		} else if(f.isDirectory()) {
    			// bit 4 of the list mode shows folders
    			if((model.dialog.listMode&4)==4) {	
    				FileEntry fe = new FileEntry(f);
    				fe.kind = 2;
    				fe.sizeLabel = filedate;
    				try {
						String[] ls = f.list();
				        if(null!=ls) {
				        	// childCount keeps its default when list returns null.
				        	fe.childCount = ls.length;
				        }
					} catch (Exception e) {
						fe.childCount = 0;
						e.printStackTrace();
					}
    				dirFEList.add(fe);
    			}
    		}
    	}
    	
    	FileNameComparator fc = new FileNameComparator(this);
    	Collections.sort(fileFEList, fc);
    	Collections.sort(dirFEList, fc);
    	
    	for(FileEntry e:(List<FileEntry>)dirFEList) {
    		model.allEntries.add(e);
    	}
    	for(FileEntry e:(List<FileEntry>)fileFEList) {
    		model.allEntries.add(e);
    	}
    	
    	if (model.cancelled) {
			cancel(true);
			return null;
		}
		
		return null;
	}

	@Override
	protected final Object doInBackground(Object...arg0) {
		return listDirectory();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Entries are appended and the adapter is set again only if cancelled is still clear and the
		// task was not cancelled.
		if (!model.cancelled && !isCancelled()) {
			model.entries.addAll(model.allEntries);
			model.dialog.fileList.setAdapter(model.dialog.adapter);
			model.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
