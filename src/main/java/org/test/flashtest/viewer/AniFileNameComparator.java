/*
 * Orders FileEntry objects by their file names without regard to case, so "b.png" sorts after
 * "A.png"; anything other than a FileEntry throws ClassCastException.
 */
package org.test.flashtest.viewer;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class AniFileNameComparator implements Comparator {
    private AniImageScanTask owner;

    AniFileNameComparator(AniImageScanTask task) {
        owner = task;
    }

    @Override
    public final int compare(Object f1, Object f2) {
        FileEntry file1 = (FileEntry) f1;
        FileEntry file2 = (FileEntry) f2;
        return file1.file.getName().compareToIgnoreCase(file2.file.getName());
    }
}
