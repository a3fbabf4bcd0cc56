package org.test.flashtest.viewer.text.LongText;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class CharsetRecorder implements nsICharsetDetectionObserver {
        private EncodingDetector owner;
        CharsetRecorder(EncodingDetector owner){this.owner=owner;}
        /**
         * Only records the charset on the owner; nothing is redrawn here.
         */
        @Override public final void Notify(String charset){owner.charset=charset;}
    }
