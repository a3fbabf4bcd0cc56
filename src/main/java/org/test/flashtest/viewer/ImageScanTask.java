/*
 * Lists the adapter's directory off the UI thread, keeps the .gif, .png, .jpg and .bmp files
 * sorted by name, and starts ImageThumbnailLoadTask. onPreExecute shows the progress spinner.
 * onPostExecute hides it and then, unless the adapter was cancelled, publishes the items to the
 * gallery.
 */
package org.test.flashtest.viewer;

import android.os.AsyncTask;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class ImageScanTask extends AsyncTask<Object, Object, Object> {

	private ImageGalleryAdapter adapter;

	ImageScanTask(ImageGalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		adapter.activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected Object doInBackground(Object... params) {
		File[] imgs = adapter.directory.listFiles();

		// Unlike the no-images case below, this returns without setting cancelled, so
		// onPostExecute goes on with an empty list.
		if (imgs == null || imgs.length == 0)
			return null;

		if (adapter.cancelled) {
			this.cancel(true);
			return null;
		}

		FileEntry item;
		for (File img : imgs) {
			item = new FileEntry(img);
			if (img.isFile()) {
				item.kind = 1;
				String name = img.getName().toLowerCase();
				// Type codes: gif 16, jpg 17, png 18, bmp 19; code 0 drops the entry.
				int ext = 0;
				if (name.endsWith(".gif"))
					ext = 16;
				else if (name.endsWith(".png"))
					ext = 18;
				else if (name.endsWith(".jpg"))
					ext = 17;
				else if (name.endsWith(".bmp"))
					ext = 19;
				item.fileType = ext;
				if (ext != 0) {
					adapter.scannedImages.add(item);
				}
			}
		}
		Comparator cmp = new ImageFileNameComparator(this);
		Collections.sort(adapter.scannedImages, cmp);

		// No images marks the adapter cancelled, so onPostExecute and later loaders do nothing.
		if (adapter.scannedImages.size() <= 0) {
			adapter.cancelled = true;
			return null;
		}

		adapter.totalCount = adapter.scannedImages.size();
		// One loader is started below, and its onPostExecute takes this to 0 and sets loaded.
		adapter.pendingLoads = 1;
		new ImageThumbnailLoadTask(adapter).execute();

		if (adapter.cancelled) {
			this.cancel(true);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		adapter.activity.setProgressBarIndeterminateVisibility(false);
		if (adapter.cancelled)
			return;

		// A single image fills no gallery; only the controls are updated.
		if (adapter.scannedImages.size() == 1) {
			ImageViewerActivity.updateControls(adapter.activity, true);
		} else {
			adapter.displayedItems.addAll(adapter.scannedImages);
			ImageViewerActivity.updateControls(adapter.activity, true);
			adapter.activity.gallery.setAdapter(adapter.activity.adapter);
			// Only a positive index is applied here; the loader may set one later and post
			// RefreshSelectionRunnable.
			if (adapter.activity.selectedIndex > 0) {
				adapter.activity.gallery.setSelection(adapter.activity.selectedIndex);
			}
			adapter.notifyDataSetChanged();
		}
		
		ImageViewerActivity.resetIdleTicks(adapter.activity);
	}
}
