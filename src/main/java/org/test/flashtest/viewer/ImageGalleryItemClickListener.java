/*
 * Shows the tapped gallery item in the image viewer, passing its position so the activity's
 * selectedIndex follows the gallery. A null item is ignored, and any exception from loading is
 * printed and dropped.
 */
package org.test.flashtest.viewer;

import android.view.View;
import android.widget.AdapterView;

import org.test.flashtest.browser.FileEntry;

final class ImageGalleryItemClickListener implements AdapterView.OnItemClickListener {
    private ImageViewerActivity activity;

    ImageGalleryItemClickListener(ImageViewerActivity act) {
        activity = act;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int pos,
            long id) {
        FileEntry item = (FileEntry) activity.adapter.getItem(pos);
        if (item != null) {
            try {
                activity.showImage(item.file, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
