/*
 * Runs the encoding guess away from the UI thread and returns the result only through the
 * activity's handler. run streams the content through CharsetDetector, whose CharsetRecorder
 * observer writes charset on this object. The sorted candidate list is stored in
 * activity.encodings before EncodingChooser is posted, so the chooser and its listeners read it
 * from there.
 */
package org.test.flashtest.viewer.text.LongText;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;

import org.test.charset.CharsetDetector;
import org.test.flashtest.viewer.text.util.WaitingThread;

/**
 * Guesses the text encoding of uri on its own thread (at most 64 KB are read) and posts the
 * chooser, or a toast that finishes the activity, to the activity's handler.
 */
final class EncodingDetector extends WaitingThread {
    final ActText activity;
    volatile boolean cancelled, finished;
    Uri uri;
    String charset;

    EncodingDetector(ActText activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void work() {
        // Setting cancelled makes the read loop stop at its next check; finished is set along with
        // it.
        cancelled = finished = true;
        wakeUp();
    }

    @Override
    public void run() {
        try {
            CharsetDetector detector = new CharsetDetector();
            detector.setListener(new CharsetRecorder(this));
            InputStream in = activity.getContentResolver().openInputStream(uri);
            boolean isAscii = true;
            byte[] b = new byte[16384];
            try {
                int readPos = 0, len;
                // Reading stops once the observer has set charset, on cancel, or at end of stream.
                while (charset == null && !cancelled && (len = in.read(b)) != -1) {
                    if (isAscii)
                        isAscii = CharsetDetector.isAscii(b, len);
                    // After the first block with a non-ASCII byte, blocks are no longer checked
                    // for ASCII; blocks before it are never fed to the detector, and feed
                    // returning true ends reading.
                    if (!isAscii && detector.feed(b, len))
                        break;
                    if ((readPos += len) >= 65536)
                        break;
                }
                detector.finish();
            } finally {
                in.close();
            }
            // ASCII replaces any detector result; an empty stream also stays ASCII because the
            // loop body never runs.
            if (isAscii)
                charset = "ASCII";
            // A known charset gives one candidate; otherwise the detector's probable list is used.
            String[] encodings = charset != null ? new String[] { charset } : detector.getProbableCharsets();
            Arrays.sort(encodings, new CaseInsensitiveComparator(this));
            activity.encodings = encodings;
            activity.handler.post(new EncodingChooser(this));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including opening the stream, posts a finishing task with the exception
            // message instead of the chooser.
            activity.handler.post(new FinishWithToastTask(this, e.getMessage()));
        }
    }
}
