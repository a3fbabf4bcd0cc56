/*
 * Receives the outcome of a copy started by CopyPathCallback and shows a success toast only for
 * TRUE.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.test.flashtest.browser.cache.ObjectCache;

final class CopyFinishedCallback extends ObjectCache {
    private CopyPathCallback owner;
    private final ArrayList paths;
    
    CopyFinishedCallback(CopyPathCallback owner, ArrayList paths) {
        this.owner = owner;
        this.paths = paths;
    }

    public final void put(Object obj) {
        Boolean flag = (Boolean) obj;
        if (flag != null && flag.booleanValue()) {
            Toast.makeText(owner.activity, "succeed to copy", Toast.LENGTH_SHORT).show();
        }

        // Runs whatever the outcome, null or FALSE included, so the result list is redrawn and the
        // shared path list is emptied after every copy attempt.
        owner.activity.refreshResultList();
        paths.clear();
    }
}
