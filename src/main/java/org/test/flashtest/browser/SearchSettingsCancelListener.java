/*
 * Cancel handler with an empty body: cancelling a dialog that uses it changes no SearchActivity
 * state.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class SearchSettingsCancelListener implements DialogInterface.OnCancelListener {
    private SearchActivity activity;
    
    SearchSettingsCancelListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
