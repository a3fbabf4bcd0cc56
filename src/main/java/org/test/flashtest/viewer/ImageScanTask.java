package org.test.flashtest.viewer;

import android.os.AsyncTask;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

/**
 * Lists the directory and keeps files ending in .gif, .png, .jpg or .bmp, in any case. They go
 * into scannedImages sorted by name, then thumbnail loading starts.
 */
final class ImageScanTask extends AsyncTask<Object, Object, Object> {

	private ImageGalleryAdapter gallery;

	ImageScanTask(ImageGalleryAdapter g) {
		this.gallery = g;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		gallery.activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected Object doInBackground(Object... params) {
		File[] imgs = gallery.directory.listFiles();

		// listFiles gives null when the directory cannot be read.
		if (imgs == null || imgs.length == 0)
			return null;

		if (gallery.cancelled) {
			this.cancel(true);
			return null;
		}

		FileEntry item;
		for (File img : imgs) {
			item = new FileEntry(img);
			if (img.isFile()) {
				item.kind = 1;
				String name = img.getName().toLowerCase();
				// ext stays 0 for any other name, and only nonzero ones are kept.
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
					gallery.scannedImages.add(item);
				}
			}
		}
		Comparator cmp = new ImageFileNameComparator(this);
		Collections.sort(gallery.scannedImages, cmp);

		// No images marks the gallery cancelled, so onPostExecute and later loaders do nothing.
		if (gallery.scannedImages.size() <= 0) {
			gallery.cancelled = true;
			return null;
		}

		gallery.totalCount = gallery.scannedImages.size();
		// Exactly one loader is started. Its finish takes this to 0 and sets loaded.
		gallery.pendingLoads = 1;
		new ImageThumbnailLoadTask(gallery).execute();

		if (gallery.cancelled) {
			this.cancel(true);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		gallery.activity.setProgressBarIndeterminateVisibility(false);
		if (gallery.cancelled)
			return;

		// With a single image the strip is never filled, and displayedItems stays empty.
		if (gallery.scannedImages.size() == 1) {
			ImageViewerActivity.updateControls(gallery.activity, true);
		} else {
			gallery.displayedItems.addAll(gallery.scannedImages);
			ImageViewerActivity.updateControls(gallery.activity, true);
			gallery.activity.gallery.setAdapter(gallery.activity.adapter);
			if (gallery.activity.selectedIndex > 0) {
				gallery.activity.gallery.setSelection(gallery.activity.selectedIndex);
			}
			gallery.notifyDataSetChanged();
		}
		
		ImageViewerActivity.resetIdleTicks(gallery.activity);
	}
}
