/*
 * Orders file entries by their files' names, ignoring case, so "apple.txt" sorts before
 * "Banana.txt" even though plain String order puts uppercase letters first.
 */
package org.test.flashtest.browser.dialogs;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class ListFilesComparator implements Comparator {
    private ListFilesTask loader;
    
    ListFilesComparator(ListFilesTask loader) {
        this.loader = loader;
    }
    
    @Override
	public final int compare(final Object obj1,final Object obj2) {
        final FileEntry fileEntry1 = (FileEntry)obj1;
        final FileEntry fileEntry2 = (FileEntry)obj2;
        
        return fileEntry1.file.getName().compareToIgnoreCase(fileEntry2.file.getName());
    }
}
