/*
 * Scans the adapter's directory on a background thread for .gif, .png, .jpg and .bmp files, sorts
 * them by name and starts the thumbnail loader. onPreExecute shows the title progress spinner.
 * onPostExecute hides it and then, unless the adapter was cancelled, fills the gallery and updates
 * the activity's controls. The adapter's cancelled flag is the signal shared by this scan, the
 * loader and cancelAndClear.
 */
package org.test.flashtest.viewer;

import android.os.AsyncTask;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class AniImageScanTask extends AsyncTask<Object, Object, Object> {

    private AniImageGalleryAdapter adapter;

    AniImageScanTask(AniImageGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        adapter.activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        File[] imgs = this.adapter.directory.listFiles();

        // An unreadable or empty directory marks the adapter cancelled, so onPostExecute only
        // hides the spinner.
        if (imgs == null || imgs.length == 0) {
            this.adapter.cancelled = true;
            return null;
        }

        if (this.adapter.cancelled) {
            this.cancel(true);
            return null;
        }

        FileEntry item;
        for (File img : imgs) {
            item = new FileEntry(img);
            if (img.isFile()) {
                item.kind = 1;
                String name = img.getName().toLowerCase();
                // Type codes: gif 16, jpg 17, png 18, bmp 19. Code 0 drops the entry, and
                // directories never reach this point.
                int ext = 0;
                if (name.endsWith(".gif"))
                    ext = 16;
                else if(name.endsWith(".png"))
                    ext = 18;
                else if(name.endsWith(".jpg"))
                    ext = 17;
                else if(name.endsWith(".bmp"))
                    ext = 19;
                item.fileType = ext;

                if (ext != 0) {
                    this.adapter.scannedImages.add(item);
                }
            }
        }
        Comparator cmp = new AniFileNameComparator(this);
        Collections.sort(this.adapter.scannedImages, cmp);

        // No images marks the adapter cancelled, so onPostExecute and later loaders do nothing.
        if (this.adapter.scannedImages.size() <=0 ) {
            this.adapter.cancelled = true;
            return null;
        }

        this.adapter.totalCount = this.adapter.scannedImages.size();
        // One loader is started just below, so one load is pending.
        this.adapter.pendingLoads = 1;
        new AniThumbnailLoadTask(this.adapter).execute();

        if (this.adapter.cancelled) {
            this.cancel(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.adapter.activity.setProgressBarIndeterminateVisibility(false);

        if (this.adapter.cancelled)
            return;
        
        // A single image fills no gallery; only the controls are updated.
        if (adapter.scannedImages.size() == 1) {
        	AniImageViewerActivity.updateControls(adapter.activity, true);
        } else {
	        // Copies the scan result into the list the adapter serves; until this point the
	        // gallery shows nothing.
	        adapter.displayedItems.addAll(adapter.scannedImages);
	        AniImageViewerActivity.updateControls(adapter.activity, true);
	        adapter.activity.gallery.setAdapter(adapter.activity.adapter);
	        // Only a positive currentIndex is applied as a selection.
	        if (adapter.activity.currentIndex > 0) {
	            adapter.activity.gallery.setSelection(adapter.activity.currentIndex);
	        }
	        adapter.notifyDataSetChanged();
	
	        // Neighbours are preloaded only when animations are enabled and there are at least
	        // three items.
	        if (!AniImageViewerActivity.animationDisabled && adapter.displayedItems.size() > 2) {
	        	adapter.activity.preloadPrevious();
	        	adapter.activity.preloadNext();
	        }
        }
        // Runs for one image and for many, but not after a cancel.
        AniImageViewerActivity.resetIdleTicks(adapter.activity);
    }
}
