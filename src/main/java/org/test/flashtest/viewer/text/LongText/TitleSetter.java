package org.test.flashtest.viewer.text.LongText;

import org.test.charset.e;

final class TitleSetter implements e {
        private TextLoadContext owner;
        TitleSetter(TextLoadContext owner){this.owner=owner;}
        /**
         * Only records the title on the owner; nothing is redrawn here.
         */
        @Override public final void a(String title){owner.title=title;}
    }
