/*
 * Backs the file browser's ListView with FileEntry rows kept in items. The constructor checks the
 * target directory, adds an up entry when that is allowed, and starts a DirectoryScanTask in the
 * background. getView binds each row: it picks an icon from kind and fileType, shows date, size or
 * child count, and shows a check mark in multi-select mode. refresh and requestReload only raise
 * reloadRequested, and refresh can also start a cache-clearing thread.
 */
package org.test.flashtest.browser;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.test.flashtest.R;

/**
 * the adapter for file list, this class represents our in-memory view of the
 * file system
 */
final class FileListAdapter extends BaseAdapter {
	final FileBrowserActivity activity;
	File directory;
	boolean reloadRequested = false;
	/**
	 * Rows in display order; getCount, getItem and getItemId index straight into it, so a list
	 * position equals an index here.
	 */
	ArrayList items = new ArrayList(150);
	ArrayList scannedEntries = new ArrayList(150);
	ArrayList thumbnailEntries = new ArrayList(150);
	/**
	 * Index into activity.itemViews of the last pre-built row layout handed out; getView advances
	 * it before use.
	 */
	private int viewCycle = 0;
	/**
	 * These row child views are looked up again on every getView call, so they only hold the most
	 * recently bound row.
	 */
	private TextView sizeView;
	private TextView infoView;
	private TextView nameView;
	private ImageView checkView;
	private ImageView iconView;

	/**
	 * constructor
	 * 
	 * @param browser
	 *                the main browser activity
	 * @param newDir
	 *                the dir we're displaying in the list
	 */
	public FileListAdapter(FileBrowserActivity browser, File newDir) {
		super();

		activity = browser;
		Log.v("FileBrowserActivity", (new StringBuilder()).append(
				"showDirectory( ").append(newDir).append(" )").toString());
		directory = newDir;
		// A missing or non-directory path only logs a warning: items stays empty and no scan
		// starts.
		if(!directory.exists()) {
			Log.w(
					"FileBrowserActivity",
					(new StringBuilder())
							.append("Attepted traversing to non-existing path: ")
							.append(newDir).toString());
		} else if(!directory.isDirectory()){
			Log.w(
					"FileBrowserActivity",
					(new StringBuilder())
							.append("Attempted traversing to non-directory path: ")
							.append(newDir).toString());
		} else {
			final boolean canGoUp = !browser.rootFolder.equals(directory) && directory.getParentFile() != null;
			// The ".." entry is added only below the root folder and the filesystem top, so it is
			// always first.
			if(canGoUp)
				items.add(new FileEntry(directory.getParentFile(), ".."));
			(new DirectoryScanTask(this)).execute(new Void[0]);
		}
	}

	static void requestReload(FileListAdapter adapter) {
		// Static form of the flag set done by refresh, without starting any cache clearing.
		adapter.reloadRequested = true;
	}

	public final void clearSelection() {
		// Clears every row's mark, including the up entry; the list shows the change only when
		// rows are bound again.
		for(Iterator i = items.iterator(); i.hasNext();)
			((FileEntry) i.next()).checked = false;
	}

	public final void refresh(boolean discardCached) {
		// The flag is set first in both cases; a CacheClearThread is started only when
		// discardCached is true.
		reloadRequested = true;
		if(discardCached)
			(new CacheClearThread(this)).start();
	}

	public final void selectAll() {
		for(Iterator i = items.iterator(); i.hasNext();) {
			FileEntry item = (FileEntry) i.next();
			// Every row except the up entry, a kind 2 row named "..", gets checked.
			if(item.kind != 2 ||
					!item.name.equals(".."))
				item.checked = true;
		}
	}

	// / ADAPTER REQUIREMENTS
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so they change whenever items is rebuilt.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		// With no recycled view, the next pre-built layout is taken in a cycle; with 3 layouts,
		// viewCycle goes 1, 2, 0, 1 and so on, so the first call gets index 1.
		if(convertView == null) {
			// cycle through the pre-built row layouts
			if(++viewCycle >= activity.itemViews.length) viewCycle = 0;
			layout = activity.itemViews[viewCycle];

		} else {
			layout = (RelativeLayout) convertView;
		}
		FileEntry item = (FileEntry) getItem(position);
		// getItem throws for an out-of-range position instead of returning null, so this check
		// only guards null elements.
		if(item != null) {
			iconView = (ImageView) layout.findViewById(R.id.file_icon);
			sizeView = (TextView) layout.findViewById(R.id.file_size);
			nameView = (TextView) layout.findViewById(R.id.file_name);
			infoView = (TextView) layout.findViewById(R.id.file_info);
			checkView = (ImageView) layout.findViewById(R.id.file_selchk);
			String nameStr = item.name;
			// set name
			nameView.setText(nameStr);
			// kind 1 rows are files. fileType is checked against the exact code 32, then against
			// the high nibble (fileType & 240) for groups, then against exact codes 33, 35 and 36.
			// For example, 18 & 240 = 16 selects the image group, which shows the thumbnail once
			// one is loaded. Codes 33, 35 and 36 have high nibble 32, which no group test matches,
			// so they reach their own tests.
			if(item.kind == 1) {
				//set icon image
				if(item.fileType == 32) {
					iconView.setImageDrawable(activity.swfIcon);
				} else if((item.fileType & 240) == 16){
					//set image icon
					if(item.thumbnail != null){
						iconView.setImageBitmap(item.thumbnail);
					}else{
						iconView.setImageDrawable(activity.imageIcon);
					}
				} else if((item.fileType & 240) == 48) {
					iconView.setImageDrawable(activity.audioIcon);
				} else if((item.fileType & 240) == 64) {
					iconView.setImageDrawable(activity.movieIcon);
				} else if((item.fileType & 240) == 80) {
					iconView.setImageDrawable(activity.archiveIcon);
				} else if((item.fileType & 240) == 96) {
					iconView.setImageDrawable(activity.docIcon);
				} else if(item.fileType == 33) {
					iconView.setImageDrawable(activity.pdfIcon);
				} else if(item.fileType == 35) {
					iconView.setImageDrawable(activity.apkIcon);
				} else if(item.fileType == 36) {
					iconView.setImageDrawable(activity.htmlIcon);
				} else {
					iconView.setImageDrawable(activity.defaultIcon);
				}
				// For files the date goes into the file_size view and the size label into
				// file_info.
				sizeView.setText(item.dateLabel);
				sizeView.setVisibility(View.VISIBLE);
				infoView.setText(item.sizeLabel);
				infoView.setVisibility(View.VISIBLE);
			} else if(item.kind == 2) {
				iconView.setImageDrawable(activity.folderIcon);
				// -1 hides the count; any other value is shown as, for example, "12 Items".
				if(item.childCount == -1) {
					sizeView.setVisibility(View.INVISIBLE);
				} else {
					sizeView.setText((new StringBuilder()).append(item.childCount).append(" Items").toString());
					sizeView.setVisibility(View.VISIBLE);
				}

				infoView.setText(item.sizeLabel);
				infoView.setVisibility(View.VISIBLE);
			} else {
				// Any other kind gets the unknown icon with both text lines hidden.
				iconView.setImageDrawable(activity.unknownIcon);
				sizeView.setVisibility(View.INVISIBLE);
				infoView.setVisibility(View.INVISIBLE);
			}
			// Outside multi-select the mark is GONE even for checked rows, and the checked flag
			// itself is left as it is.
			if(activity.multiSelect && item.checked) {
				checkView.setVisibility(View.VISIBLE);
			} else {
				checkView.setVisibility(View.GONE);
			}
		}
		// The layout is returned even for a null item, still showing whatever it last displayed.
		return layout;
	}

	// /END ADAPTER STUFF
}
