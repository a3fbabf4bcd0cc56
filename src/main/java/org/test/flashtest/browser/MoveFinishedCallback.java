/*
 * Receives the outcome of a move started by MovePathCallback. TRUE shows a toast asking the user
 * to search again.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.test.flashtest.browser.cache.ObjectCache;

final class MoveFinishedCallback extends ObjectCache {
    private MovePathCallback owner;
    private final ArrayList paths;
    
    MoveFinishedCallback(MovePathCallback owner, ArrayList paths) {
        this.owner = owner;
        this.paths = paths;
    }

    public final void put(Object obj) {
        Boolean flag = (Boolean) obj;
        if (flag != null && flag.booleanValue()) {
            Toast.makeText(owner.activity, "succeed to move and you have to search again", Toast.LENGTH_SHORT).show();
        }

        // Runs for every outcome, null or FALSE included, redrawing the result list and emptying
        // the shared path list.
        owner.activity.refreshResultList();
        paths.clear();
    }
}
