package org.test.flashtest.browser;

import android.content.DialogInterface;

final class SortChoiceListener implements DialogInterface.OnClickListener {
    private SearchTypeClickListener owner;

    SortChoiceListener(SearchTypeClickListener owner) {
        this.owner = owner;
    }

    /**
     * Only records the tapped index. SortDialogClickListener copies it into searchType on confirm.
     */
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.pageIndex = which;
    }
}
