package org.test.flashtest.browser;

import org.test.flashtest.browser.cache.ObjectCache;

final class RefreshCallback2 extends ObjectCache {
    private DeleteConfirmCallback owner;

    RefreshCallback2(DeleteConfirmCallback owner) {
        this.owner = owner;
    }

    /**
     * The value passed in is ignored, and any put refreshes the activity.
     */
    public final void put(Object obj) {
        owner.activity.refresh();
    }
}
