/*
 * Opens a folder picker for the search root when clicked. It starts at rootFolderPath, or at
 * external storage when that path does not exist. The choice goes to FolderPickCallback together
 * with the TextView given at construction.
 */
package org.test.flashtest.browser;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.test.flashtest.browser.dialogs.FileBrowserDialog;

final class FolderPickClickListener implements View.OnClickListener {
    final SearchActivity activity;
    private final TextView view;

    FolderPickClickListener(SearchActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    public final void onClick(View view) {
        // currentFolder is reset on every click. CopyPathCallback and MovePathCallback later
        // compare destinations against this folder.
        activity.currentFolder = new File(activity.rootFolderPath);
        if (!activity.currentFolder.exists())
            activity.currentFolder = Environment.getExternalStorageDirectory();
        // this.view, the constructor's TextView, is passed on, not the clicked view parameter that
        // shadows it.
        FileBrowserDialog.show(activity, "Search folder", activity.currentFolder.getAbsolutePath(), "", new FolderPickCallback(this, this.view));
    }
}
