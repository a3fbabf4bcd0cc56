/*
 * Fills a reusable TextSlice with the line at a given global line index.
 */
package org.test.flashtest.viewer.text.LongText;

public interface SliceConsumer {
    void accept(TextSlice slice, int index);
}
