/*
 * Orders files by the extension string from FileOpener.getFileExtension, compared case-sensitively
 * with String.compareTo and with no reverse option.
 */
package org.test.flashtest.browser.sort.comparator;

import java.io.File;

import org.test.flashtest.fileopen.FileOpener;

/**
 * Compares two files according to their file extension.
 * 
 */
public final class TypeComparator implements FileComparator {

	public TypeComparator() {

	}

	@Override
	public final int compare(Object o1, Object o2) {
		File thisPathname = (File) o1;
		File thatPathname = (File) o2;
		return FileOpener.getFileExtension(thisPathname).compareTo(FileOpener.getFileExtension(thatPathname));
	}
}
