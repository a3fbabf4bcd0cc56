/*
 * Orders FileEntry objects by their file names, ignoring case, so "apple" sorts before "Banana"
 * and "A" ties with "a".
 */
package org.test.flashtest.browser.dialogs;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class FileNameComparator implements Comparator {

	private DirectoryListTask owner;

	FileNameComparator(DirectoryListTask owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object f1, Object f2) {
		return ((FileEntry) f1).file.getName().compareToIgnoreCase(((FileEntry) f2).file.getName());
	}
}
