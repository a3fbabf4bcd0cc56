/*
 * Closes the activity's loading dialog, then shows an alert with the given title and message. The
 * item's thumbnail is the icon when one exists, otherwise the platform info icon. The OK button
 * goes to DismissListener.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.test.flashtest.model.FileItem;

final class InfoDialogRunnable implements Runnable {
    private final FileItem info;
    private HistoryDetailsRunnable owner;
    private final String message;
    private final String title;

    InfoDialogRunnable(HistoryDetailsRunnable owner, FileItem info, String title, String message) {
        this.owner = owner;
        this.info = info;
        this.title = title;
        this.message = message;
    }

    public final void run() {
        // The loading dialog is closed before the alert is built, so the two never show together.
        owner.activity.dismissLoadingDialog();
        Drawable icon = null;
        if (info.thumbnail != null)
            icon = new BitmapDrawable(info.thumbnail);
        // icon is null only when info has no thumbnail.
        if (icon == null)
            icon = owner.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
        new AlertDialog.Builder(owner.activity).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DismissListener(this)).create().show();
    }
}
