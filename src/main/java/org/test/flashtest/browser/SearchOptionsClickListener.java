package org.test.flashtest.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.test.flashtest.ImageViewerApp;

final class SearchOptionsClickListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;
    private final CheckBox checkBox;
    private final EditText nameText;
    private final EditText keywordText;
    private final EditText extensionText;

    SearchOptionsClickListener(SearchActivity activity, CheckBox checkBox, EditText nameText, EditText keywordText, EditText extensionText) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.nameText = nameText;
        this.keywordText = keywordText;
        this.extensionText = extensionText;
    }

    /**
     * Only the positive button saves. The four options are copied into the activity trimmed, then
     * persisted on the worker thread. Other buttons change nothing.
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.includeSubFolders = checkBox.isChecked();
            activity.beginsWithText = nameText.getText().toString().trim();
            activity.endsWithText = keywordText.getText().toString().trim();
            activity.containsText = extensionText.getText().toString().trim();
            ImageViewerApp.getWorker().post(new SettingsSaveRunnable(this));
        }
    }
}
