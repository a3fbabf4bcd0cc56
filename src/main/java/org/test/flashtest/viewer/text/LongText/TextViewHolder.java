/*
 * Holds a list row's text view and info view together with a TextSlice for that row's line.
 */
package org.test.flashtest.viewer.text.LongText;

import android.widget.TextView;

final class TextViewHolder {
        TextView textView;
        TextView infoView;
        TextSlice slice;
    }
