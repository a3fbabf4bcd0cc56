package org.test.flashtest.viewer.text.LongText;

import org.test.charset.e;

final class CharsetRecorder implements e {
        private EncodingDetector owner;
        CharsetRecorder(EncodingDetector owner){this.owner=owner;}
        /**
         * Only records the charset on the owner; nothing is redrawn here.
         */
        @Override public final void a(String charset){owner.charset=charset;}
    }
