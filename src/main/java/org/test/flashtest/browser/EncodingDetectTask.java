/*
 * Detects a file's text encoding on a background thread. It reads the file through the content
 * resolver in chunks, and the first non-ASCII chunk and any after it are fed to a CharsetDetector.
 * The sorted candidate list goes into activity.encodings, and the open file dialog is dismissed.
 * EncodingChooser is then posted to the activity's main handler. Any exception, including user
 * cancellation, posts a ToastRunnable with its message instead.
 */
package org.test.flashtest.browser;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.test.charset.CharsetDetector;
import org.test.flashtest.viewer.text.util.WaitingThread;

final class EncodingDetectTask extends WaitingThread {
    final HistoryActivity activity;
    /**
     * Volatile because work() sets it from another thread while run() polls it before every read.
     */
    volatile boolean cancelled = false;
    File file = null;
    String charset = null;

    /**
     * Constructor.
     * 
     * @param source
     *            Source path
     */
    public EncodingDetectTask(HistoryActivity activity, File source) {
        this.activity = activity;
        this.file = source;
    }

    /**
     * work is stopped.
     */
    @Override
    public void work() {
        // The flag is seen at the next loop pass, where an exception is thrown that ends in the
        // catch block and a toast.
        cancelled = true;
        wakeUp();
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();

        try {
            // detect encoding.
            CharsetDetector detector = new CharsetDetector();
            detector.setListener(new HistoryEncodingCallback(this));

            InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(file));

            // Parse the file.
            boolean isAscii = true;
            // Chunk size for each read. readPos below caps the total near 64 KiB.
            byte[] b = new byte[16384];

            try {
                int readPos = 0;
                int len = 0;
                // Besides the end of the stream, the loop also ends when charset becomes non-null,
                // when feed returns true, or when the byte count reaches the cap.
                while (charset == null) {
                    if (cancelled) {
                        throw new Exception("it's cancelled by user.");
                    }

                    len = in.read(b);
                    if (len == -1)
                        break;

                    // Once a chunk is non-ASCII, isAscii stays false and is never rechecked. The
                    // ASCII chunks before it are never fed to the detector.
                    if (isAscii)
                        isAscii = CharsetDetector.isAscii(b, len);

                    // Match up the charset.
                    if (!isAscii) {
                        if (detector.feed(b, len)) {
                            break;
                        }
                    }

                    readPos += len;
                    // With full 16384-byte reads, four reads give 65536 and stop the loop. Shorter
                    // reads just take more passes.
                    if (readPos >= 65536)
                        break;
                }
                // finish runs after every normal exit from the loop. The finally block closes the
                // stream even when cancellation throws.
                detector.finish();
            } finally {
                in.close();
            }

            // An all-ASCII read overrides any charset found earlier.
            if (isAscii == true)
                charset = "ASCII";

            String[] encodings = null;
            if (charset != null) {
                encodings = new String[] {
                    charset
                };
            } else {
                encodings = detector.getProbableCharsets();
            }

            Arrays.sort(encodings, new HistoryCaseInsensitiveComparator(this));

            // The encodings are stored before the chooser is posted, so EncodingChooser finds them
            // already set.
            activity.encodings = encodings;
            if (activity.fileDialog != null) {
                activity.fileDialog.dismiss();
                activity.fileDialog = null;
            }

            activity.mainHandler.post(new EncodingChooser(this));
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            // The message may be null if the exception carries none.
            activity.mainHandler.post(new ToastRunnable(this, msg));
        }
    }
}
