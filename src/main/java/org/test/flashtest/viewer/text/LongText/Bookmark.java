package org.test.flashtest.viewer.text.LongText;

import android.net.Uri;

/**
 * line and label fill the dialog's location text. OK replaces caption.
 */
final class Bookmark {
    long id;
    Uri uri;
    int line;
    CharSequence caption;
    String label;
}
