package org.test.flashtest.browser;

final class EncodingCallback implements org.mozilla.intl.chardet.nsICharsetDetectionObserver {
    private FileEncodingTask session;

    EncodingCallback(FileEncodingTask session) {
        this.session = session;
    }

    /**
     * Each call overwrites session.charset, so the last reported name wins.
     */
    @Override
    public final void Notify(String charname) {
        session.charset = charname;
    }
}
