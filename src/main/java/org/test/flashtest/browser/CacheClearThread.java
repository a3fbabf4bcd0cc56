package org.test.flashtest.browser;

/**
 * Cache releasing thread
 * 
 */
final class CacheClearThread extends Thread {
    private FileListAdapter owner;

    CacheClearThread(FileListAdapter owner) {
        this.owner = owner;
    }

    /**
     * Drops each entry's thumbnail reference, then empties items, scannedEntries and thumbnailEntries.
     */
    public final void run() {
        for (int i = 0; i < owner.items.size(); i++) {
            FileEntry info = (FileEntry) owner.items.get(i);
            if (info.thumbnail != null) {
                info.thumbnail = null;
            }
        }

        owner.items.clear();
        owner.scannedEntries.clear();
        owner.thumbnailEntries.clear();
    }
}
