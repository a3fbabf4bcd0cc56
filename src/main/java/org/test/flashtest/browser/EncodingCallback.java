package org.test.flashtest.browser;

final class EncodingCallback implements org.a.a.a.e {
    private EncodingSession session;

    EncodingCallback(EncodingSession session) {
        this.session = session;
    }

    /**
     * Each call overwrites session.encoding, so the last reported name wins.
     */
    @Override
    public final void a(String charname) {
        session.encoding = charname;
    }
}
