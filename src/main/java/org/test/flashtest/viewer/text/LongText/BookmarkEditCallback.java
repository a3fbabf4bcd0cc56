/*
 * Receives the bookmark after its dialog closes, with accepted true for OK and false for Cancel.
 */
package org.test.flashtest.viewer.text.LongText;

public interface BookmarkEditCallback {
    void onEdited(Bookmark bookmark, boolean accepted);
}
