package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.cache.ObjectCache;

final class OpenCopyDestinationCallback extends ObjectCache {
    private CopyCallback owner;
    private final String[] paths;

    OpenCopyDestinationCallback(CopyCallback owner, String[] paths) {
        this.owner = owner;
        this.paths = paths;
    }

    /**
     * Only when the result is TRUE does the browser open paths[0], the copy's destination. Null or FALSE does nothing.
     */
    public final void put(Object obj) {
        Boolean open = (Boolean) obj;
        File destination = new File(paths[0]);
        if (open != null && open.booleanValue()) {
            FileBrowserActivity.openFolder(owner.activity, destination);
        }
    }
}
