package org.test.flashtest.viewer;

import android.os.AsyncTask;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

/**
 * Same scan as ImageScanTask for AniImageGalleryAdapter. It also starts the slide animation when
 * enough images exist.
 */
final class AniImageScanTask extends AsyncTask<Object, Object, Object> {

    private AniImageGalleryAdapter gallery;

    AniImageScanTask(AniImageGalleryAdapter g) {
        this.gallery = g;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        gallery.activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        File[] imgs = this.gallery.directory.listFiles();

        // listFiles gives null when the directory cannot be read.
        if (imgs == null || imgs.length == 0) {
            this.gallery.cancelled = true;
            return null;
        }

        if (this.gallery.cancelled) {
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
                else if(name.endsWith(".png"))
                    ext = 18;
                else if(name.endsWith(".jpg"))
                    ext = 17;
                else if(name.endsWith(".bmp"))
                    ext = 19;
                item.fileType = ext;

                if (ext != 0) {
                    this.gallery.scannedImages.add(item);
                }
            }
        }
        Comparator cmp = new AniFileNameComparator(this);
        Collections.sort(this.gallery.scannedImages, cmp);

        // No images marks the gallery cancelled, so onPostExecute and later loaders do nothing.
        if (this.gallery.scannedImages.size() <=0 ) {
            this.gallery.cancelled = true;
            return null;
        }

        this.gallery.totalCount = this.gallery.scannedImages.size();
        // Exactly one loader is started, so one finish sets loaded.
        this.gallery.pendingLoads = 1;
        new AniThumbnailLoadTask(this.gallery).execute();

        if (this.gallery.cancelled) {
            this.cancel(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.gallery.activity.setProgressBarIndeterminateVisibility(false);

        if (this.gallery.cancelled)
            return;
        
        // With a single image the strip is never filled, and displayedItems stays empty.
        if (gallery.scannedImages.size() == 1) {
        	AniImageViewerActivity.updateControls(gallery.activity, true);
        } else {
	        gallery.displayedItems.addAll(gallery.scannedImages);
	        AniImageViewerActivity.updateControls(gallery.activity, true);
	        gallery.activity.gallery.setAdapter(gallery.activity.adapter);
	        if (gallery.activity.currentIndex > 0) {
	            gallery.activity.gallery.setSelection(gallery.activity.currentIndex);
	        }
	        gallery.notifyDataSetChanged();
	
	        // Animation needs it to be enabled and three or more images in the strip.
	        if (!AniImageViewerActivity.animationDisabled && gallery.displayedItems.size() > 2) {
	        	gallery.activity.preloadPrevious();
	        	gallery.activity.preloadNext();
	        }
        }
        // Runs in every case not cancelled, whether one image or many.
        AniImageViewerActivity.resetIdleTicks(gallery.activity);
    }
}
