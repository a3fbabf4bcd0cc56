/*
 * A dialog button handler that only cancels the dialog it belongs to, so that dialog's cancel
 * handling runs as if the user had backed out.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
        private ActBookmark activity;
        CancelListener(ActBookmark activity){this.activity=activity;}
        @Override public final void onClick(DialogInterface dialog,int which){dialog.cancel();}
    }
