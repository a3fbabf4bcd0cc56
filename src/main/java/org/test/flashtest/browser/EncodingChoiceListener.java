/*
 * Handles a tap in the encoding picker list: a valid index becomes the activity's selected
 * encoding, and the session's file is opened as text with it.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.fileopen.FileOpener;

final class EncodingChoiceListener implements android.content.DialogInterface.OnClickListener {
    private EncodingPromptTask task;

    EncodingChoiceListener(EncodingPromptTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Only an index inside encodings opens the file; any other index dismisses the prompt.
        if(item >= 0 && item < task.session.activity.encodings.length) {
            // The choice is kept on the activity before opening, so the activity still holds the
            // last picked encoding after the open call.
            task.session.activity.selectedEncoding = task.session.activity.encodings[item];
            FileOpener.openTextFileWithEncoding(task.session.activity, task.session.file, task.session.activity.selectedEncoding);
        }else {
            task.session.activity.dismissEncodingTask();
        }
    }
}
