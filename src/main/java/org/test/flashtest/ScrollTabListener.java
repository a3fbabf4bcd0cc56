/*
 * Receives tab selections from ScrollMain and logs each selected index under the "onTabChanged"
 * tag, taking no other action.
 */
package org.test.flashtest;

import android.util.Log;

import org.test.flashtest.tab.TabSelectionListener;

final class ScrollTabListener extends TabSelectionListener {

    private ScrollMain owner;

    ScrollTabListener(ScrollMain owner) {
        this.owner = owner;
    }

    @Override
    protected final void onTabSelected(int tabIndex) {
        Log.d("onTabChanged", "" + tabIndex);
    }
}
