package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.fileopen.FileOpener;

final class SearchEncodingListener implements android.content.DialogInterface.OnClickListener {
    private EncodingPickRunnable owner;

    SearchEncodingListener(EncodingPickRunnable callback) {
        owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only an index inside pendingItems opens the file; any other index calls dismissReading.
        if(which >= 0 && which < owner.state.activity.pendingItems.length) {
            String charname = owner.state.activity.pendingItems[which];
            // The chosen name is stored in pendingText and then passed as the encoding.
            owner.state.activity.pendingText = charname;
            FileOpener.openTextFileWithEncoding(owner.state.activity, owner.state.file, owner.state.activity.pendingText);
        }else {
            owner.state.activity.dismissReading();
        }
    }
}
