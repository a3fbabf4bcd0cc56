package org.test.flashtest.viewer.text.LongText;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class TitleSetter implements nsICharsetDetectionObserver {
        private TextLoadContext owner;
        TitleSetter(TextLoadContext owner){this.owner=owner;}
        /**
         * Only records the title on the owner; nothing is redrawn here.
         */
        @Override public final void Notify(String title){owner.title=title;}
    }
