package org.test.charset;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * Guesses a byte stream's charset with jchardet's detector.
 */
public class CharsetDetector {
    private final nsDetector detector = new nsDetector();

    public void setListener(nsICharsetDetectionObserver listener) {
        detector.Init(listener);
    }

    /** Returns true once the detector is sure and needs no more data. */
    public boolean feed(byte[] buf, int len) {
        return detector.DoIt(buf, len, false);
    }

    public void finish() {
        detector.Done();
    }

    public String[] getProbableCharsets() {
        return detector.getProbableCharsets();
    }

    public static boolean isAscii(byte[] buf, int len) {
        for (int i = 0; i < len; i++)
            if ((buf[i] & 0x80) != 0) return false;
        return true;
    }
}
