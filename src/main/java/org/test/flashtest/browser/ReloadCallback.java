/*
 * Whatever result arrives, even null, makes the owning DeleteConfirmCallback's activity call
 * refresh.
 */
package org.test.flashtest.browser;

import org.test.flashtest.browser.cache.ObjectCache;

final class ReloadCallback extends ObjectCache {
    private DeleteConfirmCallback owner;

    ReloadCallback(DeleteConfirmCallback owner) {
        this.owner = owner;
    }

    public final void put(Object obj) {
        owner.activity.refresh();
    }
}
