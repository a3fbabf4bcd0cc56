/*
 * Handles a yes/no result routed through a MoveCallback: no or null refreshes the current folder,
 * and yes opens the folder at paths[0].
 */
package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.cache.ObjectCache;

final class OpenMoveDestinationCallback extends ObjectCache {
    private MoveCallback owner;
    private final String[] paths;

    OpenMoveDestinationCallback(MoveCallback callback, String[] strings) {
        super();
        owner = callback;
        paths = strings;
    }

    @Override
    public final void put(Object res) {
        boolean choice = (res != null) ? ((Boolean)res).booleanValue() : false;
        // The File is built before the answer is checked, so paths needs at least one element even
        // when the answer is no.
        File f = new File(paths[0]);
        if(!choice) {
            // just refresh the list
            owner.activity.refreshFolder();
        }else {
            FileBrowserActivity.openFolder(owner.activity, f);
        }
    }
}
