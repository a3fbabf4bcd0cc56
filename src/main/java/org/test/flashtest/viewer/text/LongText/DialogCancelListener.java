/*
 * Cancel button handler for the bookmark dialog. It closes the dialog and, if a callback was
 * given, reports the bookmark with accepted set to false, leaving its caption unchanged.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
        private final Dialog dialog;
        private final BookmarkEditCallback callback;
        private final Bookmark bookmark;
        DialogCancelListener(Dialog dialog,BookmarkEditCallback callback,Bookmark bookmark){
            this.dialog=dialog;
            this.callback=callback;
            this.bookmark=bookmark;
        }
        @Override public final void onClick(View v){
            dialog.dismiss();
            if(callback!=null)callback.onEdited(bookmark,false);
        }
    }
