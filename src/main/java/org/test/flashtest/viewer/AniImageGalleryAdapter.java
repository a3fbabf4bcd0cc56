/*
 * Backs the animated viewer's gallery strip with image entries from one directory. The constructor
 * starts an AniImageScanTask, which fills scannedImages in the background and then copies them
 * into displayedItems on the UI thread. displayedItems is the list the adapter methods serve. The
 * scan task and later loaders read the shared cancelled flag to stop early, and cancelAndClear
 * sets it before clearing the lists on a separate thread.
 */
package org.test.flashtest.viewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.test.flashtest.AttrIds;
import org.test.flashtest.browser.FileEntry;

public final class AniImageGalleryAdapter extends BaseAdapter {

	/**
	 * Feeds getCount, getItem and getView; it stays empty until a scan finds more than one image.
	 */
	ArrayList displayedItems;
	ArrayList scannedImages;
	File directory;
	private Context context;
	boolean cancelled;
	public boolean loaded;
	/**
	 * Set by the scan to the number of images found.
	 */
	int totalCount;
	/**
	 * Starts at 3; the scan resets it to 1 before it starts the thumbnail loader.
	 */
	int pendingLoads;
	final AniImageViewerActivity activity;
	private int backgroundResId;

	public AniImageGalleryAdapter(AniImageViewerActivity activity, Context context, File directory) {
		cancelled = false;
		loaded = false;
		this.totalCount = 0;
		this.pendingLoads = 3;
		this.activity = activity;
		this.context = context;
		this.directory = directory;
		displayedItems = new ArrayList(50);
		scannedImages = new ArrayList(50);

		TypedArray ta = activity.obtainStyledAttributes(AttrIds.attrs);
		// Resource id from the first styled attribute, or 0 when the theme gives none; used as
		// each tile's background.
		backgroundResId = ta.getResourceId(0, 0);
		ta.recycle();

		// Scan the directory for images and load their thumbnails
		new AniImageScanTask(this).execute();
	}

	// Cancel the image loading.
	public void cancelAndClear() {
		this.cancelled = true;

		new AniClearItemsThread(this).start();
	}

	public int getCount() {
		return displayedItems.size();
	}

	public Object getItem(int position) {
		return displayedItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ImageView iv;

		if (view == null) {
			iv = new ImageView(context);
			// Tiles are 150 by 100 pixels and stretched to fit.
			iv.setLayoutParams(new Gallery.LayoutParams(150, 100));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundResource(backgroundResId);
		} else {
			iv = (ImageView) view;
		}

		FileEntry imageItem = (FileEntry) getItem(position);
		// Entries without a thumbnail yet show the activity's loading icon.
		if (imageItem != null && imageItem.thumbnail != null)
			iv.setImageBitmap(imageItem.thumbnail);
		else
			iv.setImageDrawable(activity.loadingIcon);

		return iv;
	}

}
