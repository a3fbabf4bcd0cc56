package org.test.flashtest.browser;

import android.content.DialogInterface;

final class SearchTypeChoiceListener implements DialogInterface.OnClickListener {
    private SearchTypeClickListener owner;

    SearchTypeChoiceListener(SearchTypeClickListener owner) {
        this.owner = owner;
    }

    /**
     * Only records the tapped index. SearchTypeOkListener copies it into searchType on confirm.
     */
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.checkedSearchType = which;
    }
}
