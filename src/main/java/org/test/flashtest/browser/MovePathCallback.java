/*
 * Receives the folder chosen as a move destination for the selected search results, and starts the
 * move through TaskProgressDialog. MoveFinishedCallback reports back on the same paths list.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.TaskProgressDialog;

final class MovePathCallback extends ObjectCache {
    final SearchActivity activity;
    private final ArrayList paths;

    MovePathCallback(SearchActivity activity, ArrayList paths) {
        this.activity = activity;
        this.paths = paths;
    }

    public final void put(Object obj) {
        String as[] = (String[]) obj;
        // A null or empty array starts nothing. as[0] is the destination folder.
        if (as != null && as.length > 0) {
            // The destination is compared as an exact path string with currentFolder. A match only
            // shows a toast, and no move starts.
            if (as[0].equals(activity.currentFolder.getAbsolutePath())) {
                Toast.makeText(activity, activity.getString(R.string.msg_paste_otherfolder), Toast.LENGTH_SHORT).show();
            } else {
                TaskProgressDialog.show(activity, TaskProgressDialog.MODE_MOVE, "Move...", as[0], paths, new MoveFinishedCallback(this, paths));
            }
        }
    }
}
