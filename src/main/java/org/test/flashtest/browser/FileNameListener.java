/*
 * Click handler for the file-name dialog. The cancel button dismisses it; any other button reads
 * the typed name, passes it with the current folder path to FileBrowserActivity.chooseFile with
 * false as the last argument, and dismisses dialog 1.
 */
package org.test.flashtest.browser;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.test.flashtest.R;

// listener of the file name prompt (dialog 1)
final class FileNameListener implements android.view.View.OnClickListener {
    private FileBrowserActivity activity;
    /**
     * Must be assigned before any click, because onClick reads it without a null check.
     */
    Dialog dialog;

    FileNameListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(view.getId() == R.id.cancel_button){
            dialog.dismiss();
        }else{
            final String name = ((EditText)dialog.findViewById(R.id.text_input)).getText().toString();
            FileBrowserActivity.chooseFile(activity, activity.currentFolder.getAbsolutePath(), name, false);
            activity.dismissDialog(1);
        }
    }
}
