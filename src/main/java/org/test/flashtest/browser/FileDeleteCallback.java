package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.cache.ObjectCache;

final class FileDeleteCallback extends ObjectCache {
    private CopyCallback owner;
    private final String[] paths;

    FileDeleteCallback(CopyCallback owner, String[] paths) {
        this.owner = owner;
        this.paths = paths;
    }

    /**
     * Only when the result is TRUE does the browser open paths[0], the copy's destination. Null or FALSE does nothing.
     */
    public final void put(Object obj) {
        Boolean remove = (Boolean) obj;
        File source = new File(paths[0]);
        if (remove != null && remove.booleanValue()) {
            FileBrowserActivity.openFolder(owner.activity, source);
        }
    }
}
