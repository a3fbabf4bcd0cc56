/*
 * Handles a yes/no result routed through an ExtractCallback. No or null only refreshes the current
 * folder; yes opens the first given path when it is an existing directory.
 */
package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.cache.ObjectCache;

final class OpenFolderCallback extends ObjectCache {
    private ExtractCallback owner;
    private final String[] paths;

    OpenFolderCallback(ExtractCallback callback, String[] strings) {
        super();
        owner = callback;
        paths = strings;
    }

    @Override
    public final void put(Object res) {
        // A null result counts as no.
        boolean choice = (res != null) ? ((Boolean)res).booleanValue() :  false;
        if(!choice) {
            //just refresh the list
            owner.activity.refreshFolder();
        }else {
            // Only paths[0] is used; a missing or non-folder path does nothing at all, not even a
            // refresh.
            File f = new File(paths[0]);
            if(f.exists() && f.isDirectory()) {
                FileBrowserActivity.openFolder(owner.activity, f);
            }
        }
    }
}
