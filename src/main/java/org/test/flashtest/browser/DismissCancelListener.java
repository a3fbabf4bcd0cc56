/*
 * Cancelling the dialog first stops the running search, then removes managed dialog 10, so a later
 * show builds that dialog anew.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    private SearchActivity activity;
    
    DismissCancelListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.cancelSearch();
        this.activity.removeDialog(10);
    }
}
