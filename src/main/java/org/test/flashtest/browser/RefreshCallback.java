/*
 * Handles a ZipCallback result by ignoring the value and refreshing the browser's current folder.
 */
package org.test.flashtest.browser;

import org.test.flashtest.browser.cache.ObjectCache;

final class RefreshCallback extends ObjectCache {
    private ZipCallback owner;

    RefreshCallback(ZipCallback callback) {
        super();
        owner = callback;
    }

    @Override
    public final void put(Object res) {
        owner.activity.refreshFolder();
    }
}
