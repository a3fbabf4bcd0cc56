/*
 * Builds and fills the bookmark dialog. createDialog inflates the add-bookmark layout into an
 * alert dialog that the user can cancel, including by touching outside it. bindDialog then looks
 * up views inside that dialog, so it runs after createDialog. It fills those views from a Bookmark
 * and wires the OK and Cancel buttons to a callback.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.test.flashtest.R;

public final class BookmarkDialogs {
    static Dialog createDialog(Activity activity) {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.text_bookmark_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setTitle("add bookmark");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    static void bindDialog(Dialog dialog, Bookmark bookmark, BookmarkEditCallback callback) {
        TextView location = (TextView) dialog.findViewById(R.id.posinfo);
        location.setText(String.format("%s %d", bookmark.label, bookmark.line + 1));
        EditText caption = (EditText) dialog.findViewById(R.id.caption);
        caption.setText(bookmark.caption);
        // OK copies the edited text into bookmark.caption before reporting; Cancel reports without
        // touching the caption.
        dialog.findViewById(R.id.btnOK).setOnClickListener(
            new DialogOkListener(bookmark, caption, dialog, callback));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(
            new DialogCancelListener(dialog, callback, bookmark));
    }
}
