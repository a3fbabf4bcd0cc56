/*
 * Handles a dialog button by passing the activity's dialogName to askFileName, so the user is
 * asked for a file name again. The same action runs whichever button index arrives.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class RenameInsteadListener implements android.content.DialogInterface.OnClickListener {
    private FileBrowserActivity activity;

    RenameInsteadListener(FileBrowserActivity fileBrowserActivity) {
        activity = fileBrowserActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Acts on dialogName, then dismisses dialog 3, the same id OverwriteListener uses.
        FileBrowserActivity.askFileName(activity, activity.dialogName);
        activity.dismissDialog(3);
    }
}
