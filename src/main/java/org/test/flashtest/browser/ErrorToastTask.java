package org.test.flashtest.browser;

import android.widget.Toast;

/**
 * Shows a short error toast for the encoding session and then ends the session. Both steps are
 * skipped when the session was already cancelled.
 */
final class ErrorToastTask implements Runnable {
    private final String msg;
    private FileEncodingTask session;

    ErrorToastTask(FileEncodingTask session, String msg) {
        this.session = session;
        this.msg = msg;
    }

    public final void run() {
        if(session.cancelled) {
            return;
        }
        Toast.makeText(session.activity, msg, android.widget.Toast.LENGTH_SHORT).show();
        session.activity.dismissEncodingTask();
    }
}
