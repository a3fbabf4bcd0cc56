/*
 * Button handler with an empty body: a dialog button given it does nothing beyond the dialog's own
 * dismissal.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    private SearchTypeClickListener owner;
    
    NoOpClickListener(SearchTypeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
