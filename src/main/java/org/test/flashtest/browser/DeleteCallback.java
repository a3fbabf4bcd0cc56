/*
 * Handles the Boolean answer of a delete confirmation. When the answer is true and the entry's
 * file still exists, it deletes the file or whole folder tree and then refreshes the browser's
 * folder view.
 */
package org.test.flashtest.browser;

import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.fileopen.FileOpener;

final class DeleteCallback extends ObjectCache {
    private final FileEntry item;
    private BrowserMenuCallback browser;

    DeleteCallback(BrowserMenuCallback browser, FileEntry item) {
        super();
        this.browser = browser;
        this.item = item;
    }

    @Override
    public final void put(Object res) {
        // res must be a non-null Boolean; the cast sits outside the try block, so anything else
        // throws to the caller.
        boolean choice = ((Boolean)res).booleanValue();
        if(choice && item.file.exists()) {
            try {
                // The folder is refreshed only when deletion reports success; any exception is
                // printed and swallowed.
                if(FileOpener.deleteRecursively(item.file)) {
                    // refresh the list
                    browser.activity.refreshFolder();
                }
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
