/*
 * Confirm handler that closes the dialog and deletes the activity's selected bookmark row by its
 * id. It then requeries the cursor so the list drops that row.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;

final class DeleteBookmarkListener implements DialogInterface.OnClickListener {
        private ActBookmark activity;
        DeleteBookmarkListener(ActBookmark activity){this.activity=activity;}
        @Override public final void onClick(DialogInterface dialog,int which){
            dialog.dismiss();
            activity.database.delete("bookmark","_id=?",
                new String[]{Long.toString(activity.selected.id)});
            activity.cursor.requery();
        }
    }
