/*
 * Handles the answer to a delete confirmation for selected search results. On yes, it runs the
 * delete through TaskProgressDialog and hands indexes and paths to RemoveItemsCallback.
 */
package org.test.flashtest.browser;

import java.util.ArrayList;

import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.TaskProgressDialog;

final class SearchDeleteConfirmCallback extends ObjectCache {
    final SearchActivity activity;
    private final ArrayList paths;
    private final ArrayList indexes;

    SearchDeleteConfirmCallback(SearchActivity activity, ArrayList paths, ArrayList indexes) {
        this.activity = activity;
        this.paths = paths;
        this.indexes = indexes;
    }

    public final void put(Object obj) {
        Boolean yesno = (Boolean) obj;
        // The answer must be non-null, since it is unboxed directly. A no, or listedItems being
        // null, deletes nothing.
        if (yesno.booleanValue() && activity.listedItems != null) {
            TaskProgressDialog.show(activity, TaskProgressDialog.MODE_DELETE, "Delete...", "", paths, new RemoveItemsCallback(this, indexes, paths));
        }
    }
}
