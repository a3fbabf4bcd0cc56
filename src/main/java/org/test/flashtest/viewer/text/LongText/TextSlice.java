/*
 * Presents one line of a shared string as a CharSequence without copying. charAt and subSequence
 * shift their indexes by start, and only toString allocates a new string.
 */
package org.test.flashtest.viewer.text.LongText;

final class TextSlice implements CharSequence {
    String text;
    int start;
    int length;

    @Override public final char charAt(int index) { return text.charAt(start + index); }
    @Override public final int length() { return length; }

    @Override public final CharSequence subSequence(int newStart, int newEnd) {
        TextSlice slice = new TextSlice();
        slice.text = text;
        slice.start = start + newStart;
        // The new end is relative to this slice, so subSequence(2, 5) gives a slice of length 3
        // that starts two chars later.
        slice.length = newEnd - newStart;
        return slice;
    }

    @Override public final String toString() {
        return text.substring(start, start + length);
    }
}
