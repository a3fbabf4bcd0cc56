/*
 * Applies the search options dialog when its positive button is pressed. The subfolder flag and
 * the begins, ends and contains filters are copied into SearchActivity, and SettingsSaveRunnable
 * is then posted to ImageViewerApp's worker.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.test.flashtest.ImageViewerApp;

final class SearchOptionsClickListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;
    private final CheckBox checkBox;
    private final EditText beginText;
    private final EditText endText;
    private final EditText containText;

    SearchOptionsClickListener(SearchActivity activity, CheckBox checkBox, EditText beginText, EditText endText, EditText containText) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.beginText = beginText;
        this.endText = endText;
        this.containText = containText;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Negative, neutral or any other button leaves every activity field unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.includeSubFolders = checkBox.isChecked();
            // Trimming turns a filter of only spaces into the empty string. "  abc " becomes
            // "abc".
            activity.beginsWithText = beginText.getText().toString().trim();
            activity.endsWithText = endText.getText().toString().trim();
            activity.containsText = containText.getText().toString().trim();
            // All four fields are assigned before the post, so the posted runnable runs only after
            // they hold the new values.
            ImageViewerApp.getWorker().post(new SettingsSaveRunnable(this));
        }
    }
}
