/*
 * Adapter behind the browser dialog's list. The constructor checks the folder, adds a ".." row
 * unless it is a root, and starts a ListFilesTask that is given this adapter. getCount and getItem
 * read entries directly, so rows appear only as entries fills. getView inflates or reuses a row
 * and picks the icon and labels by the entry's kind, taking the inflater and icons from the owning
 * FileBrowserDialog.
 */
package org.test.flashtest.browser.dialogs;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.FileEntry;

final class FileListAdapter extends BaseAdapter {
    ArrayList entries;
    File directory;
    final FileBrowserDialog browser;
    
    private ImageView iconView;
    private TextView sizeView;
    private TextView nameView;
    private TextView infoView;
    ArrayList pendingEntries;
    boolean cancelled = false; 
    
    
    public FileListAdapter(final FileBrowserDialog browser, final File d) {
    	entries = new ArrayList(150);
    	pendingEntries = new ArrayList(150);
    	
        this.browser = browser;
        Log.v("BrowserDialog", "showDirectory( "+d+" )");
        directory = d;
        // A missing or non-folder path is only logged; entries stays empty and no task starts, so
        // the list shows nothing.
        if( !directory.exists() ) {
        	Log.w("BrowserDialog", "Attepted traversing to non-existing path: "+d);
        } else if( !directory.isDirectory() ) {
        	Log.w("BrowserDialog", "Attempted traversing to non-directory path: "+d);
        } else {
        	boolean isRoot=FileBrowserDialog.isRootDirectory(directory);
        	
        	if(!isRoot) {
        		entries.add(new FileEntry(directory.getParentFile(), ".."));
        	}
        	
        	new ListFilesTask(FileListAdapter.this).execute(new Void[0]);
        }
    }
    
    /**
     * Only raises the flag; this method does not stop a running task.
     */
    public final void cancel() {
    	cancelled = true;
    }
    
    @Override
	public final int getCount() {
        return entries.size();
    }
    @Override
	public final Object getItem(final int index) {
        return entries.get( index );
    }
    @Override
	public final long getItemId(final int index) {
        // Ids are positions, so an item's id changes whenever entries shifts.
        return index;
    }
    
    @Override
	public final View getView(final int index, final View convertView, final ViewGroup parent) {
    	RelativeLayout v;
    	// Rows are reused when the list offers one, so every branch below sets visibility
    	// explicitly to clear what an earlier row left behind.
    	if(convertView==null) {
    		v=(RelativeLayout)browser.inflater.inflate(R.layout.file_browser_item, parent, false);
    	} else {
    		v=(RelativeLayout)convertView;
    	}
    	
        final FileEntry entry = (FileEntry) getItem(index);
        if (entry != null) {
            iconView = (ImageView)v.findViewById(R.id.file_icon);
            sizeView = (TextView)v.findViewById(R.id.file_size);
            nameView = (TextView)v.findViewById(R.id.file_name);
            infoView = (TextView)v.findViewById(R.id.file_info);
            
            final String name = entry.name;
            nameView.setText( name );
            // kind 1 is a file, kind 2 a folder
            if (entry.kind == 1) {
                iconView.setImageDrawable(browser.fileIcon);
                sizeView.setText(entry.dateLabel);
                sizeView.setVisibility(View.VISIBLE);
                infoView.setText(entry.sizeLabel);
                infoView.setVisibility(View.VISIBLE);
            } else if (entry.kind == 2) {
                iconView.setImageDrawable(browser.folderIcon);
                infoView.setText(entry.sizeLabel);
                infoView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the size column's space, so names line up
                // across files and folders.
                sizeView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setImageDrawable(browser.unknownIcon);
                sizeView.setVisibility(View.INVISIBLE);
                infoView.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }
}
