/*
 * Handles the positive button of dialog 3 by rerunning chooseFile with the path and name the
 * activity saved in dialogPath and dialogName.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class OverwriteListener implements android.content.DialogInterface.OnClickListener {
    private FileBrowserActivity activity;

    OverwriteListener(FileBrowserActivity fileBrowserActivity) {
        activity = fileBrowserActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes true as the last argument, unlike FileNameListener, then dismisses dialog 3.
        FileBrowserActivity.chooseFile(activity, activity.dialogPath, activity.dialogName, true);
        activity.dismissDialog(3);
    }
}
