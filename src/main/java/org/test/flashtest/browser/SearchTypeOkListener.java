/*
 * Handles the OK button of the search type choice. It copies the pending index into searchType and
 * hides or shows a layout. The summary text shown is the type's display name, with any part from
 * the first parenthesis on removed.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.test.flashtest.ImageViewerApp;

final class SearchTypeOkListener implements DialogInterface.OnClickListener {
    final SearchTypeClickListener owner;
    private final LinearLayout layout;
    private final TextView summaryView;

    SearchTypeOkListener(SearchTypeClickListener owner, LinearLayout layout, TextView summaryView) {
        this.owner = owner;
        this.layout = layout;
        this.summaryView = summaryView;
    }

    /**
     * Commits the index stored by SearchTypeChoiceListener. The worker applies it while the layout and
     * summary update here, and search type 0 shows the layout.
     */
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.searchType = owner.activity.checkedSearchType;

        // The runnable is posted before the UI changes below. It runs on ImageViewerApp's worker,
        // not on this thread.
        ImageViewerApp.getWorker().post(new SearchTypeSaveRunnable(this));
        // Update summary
        if(owner.activity.searchType == 0){
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.GONE);
        }
        
        // searchType indexes searchTypeNames directly, so checkedSearchType must be a valid
        // position in that array.
        String item = owner.activity.searchTypeNames[owner.activity.searchType];
        // A name like "Images (jpg, png)" becomes "Images". A name without '(' is shown whole.
        int index = item.indexOf('(');
        if(index != -1){
            item = item.substring(0, index).trim();
        }
        summaryView.setText(item);
    }
}
