package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * Compares two files according to their last modified date.
 */
public final class LastModifiedComparator extends BaseComparator {
	/**
	 * Constructs a new last modified date comparator.
	 */
	public LastModifiedComparator() {

	}

	/**
	 * Constructs a new last modified date comparator.
	 */
	public LastModifiedComparator(boolean reversed) {
		super(reversed);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		File thisPathname = (File) o1;
		File thatPathname = (File) o2;

		// When reversed is set, the operands swap, so newer files sort first. Explicit comparisons
		// avoid overflow from subtracting long timestamps.
		if (reversed) {
			File tmp = thisPathname;
			thisPathname = thatPathname;
			thatPathname = tmp;
		}

		long lastModifiedThis = thisPathname.lastModified();
		long lastModifiedThat = thatPathname.lastModified();
		return lastModifiedThis < lastModifiedThat ? -1 : (lastModifiedThis == lastModifiedThat ? 0 : 1);
	}
}
