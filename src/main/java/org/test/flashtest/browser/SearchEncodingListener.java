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
        // Only an index inside encodings opens the file; any other index calls dismissReading.
        if(which >= 0 && which < owner.state.activity.encodings.length) {
            // The chosen name is stored in selectedEncoding and then passed as the encoding.
            owner.state.activity.selectedEncoding = owner.state.activity.encodings[which];
            FileOpener.openTextFileWithEncoding(owner.state.activity, owner.state.file, owner.state.activity.selectedEncoding);
        }else {
            owner.state.activity.dismissReading();
        }
    }
}
