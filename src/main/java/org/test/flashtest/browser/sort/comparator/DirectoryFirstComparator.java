package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * Comparator that puts all the directories before all the files.
 * 
 */
public final class DirectoryFirstComparator implements FileComparator {

	@Override
	public final int compare(Object o1, Object o2) {
		File thisPathname = (File) o1;
		File thatPathname = (File) o2;
		// Returns -1 when only o1 is a directory, 1 when only o2 is, else 0.
		return (thatPathname.isDirectory() ? 1 : 0) - (thisPathname.isDirectory() ? 1 : 0);
	}
}
