/*
 * Decides, on its posting thread, how the encoding for the session's file is chosen unless the
 * session was cancelled. With no candidates it shows a toast, with exactly one it opens the file
 * at once, and with several it shows a list dialog whose taps go to EncodingChoiceListener.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.widget.Toast;

import org.test.flashtest.R;
import org.test.flashtest.fileopen.FileOpener;

final class EncodingPromptTask implements Runnable {
    final FileEncodingTask session;

    EncodingPromptTask(FileEncodingTask session) {
        this.session = session;
    }

    public final void run() {
        // A cancelled session skips everything, so a post that runs late shows no toast or dialog.
        if(session.cancelled) {
            return;
        }
        // encodings must be non-null, since its length is read directly; length zero is the empty
        // case.
        if(session.activity.encodings.length <= 0) {
            Toast.makeText(session.activity, session.activity.getString(R.string.text_no_encodinginfo), Toast.LENGTH_SHORT).show();
        }else if(session.activity.encodings.length == 1) {
            session.activity.selectedEncoding = session.activity.encodings[0];
            FileOpener.openTextFileWithEncoding(session.activity, session.file, session.activity.selectedEncoding);
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(session.activity);
            builder.setTitle("select encoding");
            // The listener keeps this task so it can reach session.activity and session.file when
            // a row is tapped.
            builder.setItems(session.activity.encodings, new EncodingChoiceListener(this));
            // Cancelling the picker is handled by EncodingCancelListener.
            builder.setOnCancelListener(new EncodingCancelListener(this));
            builder.show();
        }
    }
}
