/*
 * Orders files by length in bytes, smallest first unless reversed.
 */
package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * Compares two files according to their size.
 */
public final class SizeComparator extends BaseComparator {

	public SizeComparator() {

	}

	public SizeComparator(boolean reversed) {
		super(reversed);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		File thisPathname = (File) o1;
		File thatPathname = (File) o2;
		// Swapping when not reversed pairs with the inverted test below to give ascending length,
		// e.g. lengths 10 vs 20 give -1.
		if (!reversed) {
			File tmp = thisPathname;
			thisPathname = thatPathname;
			thatPathname = tmp;
		}
		long thisLength = thisPathname.length();
		long thatLength = thatPathname.length();
		return thatLength < thisLength ? -1 : (thatLength == thisLength ? 0 : 1);
	}

}
