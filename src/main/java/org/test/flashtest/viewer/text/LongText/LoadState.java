/*
 * State of one load that the UI and the loader thread share: the text reader, the number of lines
 * already saved to chunk files, and a volatile failed flag.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;
import android.widget.Toast;

import java.io.LineNumberReader;

import org.test.flashtest.viewer.text.util.WaitingThread;

final class LoadState {
    final ActText text;
    WaitingThread loader;
    LineNumberReader reader;
    int lineCount;
    volatile boolean failed;

    LoadState(ActText text) {
        this.text = text;
        lineCount = 0;
        failed = false;

        // An unwritable temp directory marks the state failed at once, hides the loading view and
        // shows a toast.
        if (!text.tmpDir.canWrite()) {
            failed = true;
            text.loadingView.setVisibility(View.GONE);
            Toast.makeText(text, "cannot write to tmpdir", Toast.LENGTH_SHORT).show();
        }
    }
}
