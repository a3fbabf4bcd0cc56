/*
 * OK button handler for the bookmark dialog. It copies the edited text into the bookmark's
 * caption, closes the dialog, and reports the bookmark to the callback, if there is one, with
 * accepted set to true.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class DialogOkListener implements View.OnClickListener {
        private final EditText input;
        private final Dialog dialog;
        private final BookmarkEditCallback callback;
        private final Bookmark bookmark;
        DialogOkListener(Bookmark bookmark,EditText input,Dialog dialog,BookmarkEditCallback callback){
            this.bookmark=bookmark;
            this.input=input;
            this.dialog=dialog;
            this.callback=callback;
        }
        @Override public final void onClick(View v){
            // The caption is set before the callback runs, so BookmarkCaptionSaver writes the new
            // text.
            bookmark.caption=input.getText().toString();
            dialog.dismiss();
            if(callback!=null)callback.onEdited(bookmark,true);
        }
    }
