package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * Compares two files according to their name <b>case insensitively</b>.
 */
public final class NameComparator extends BaseComparator {
	/**
	 * Constructs a new name comparator.
	 */
	public NameComparator() {

	}

	/**
	 * Constructs a new name comparator.
	 */
	public NameComparator(boolean reversed) {
		super(reversed);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		File this1 = (File) o1;
		File that1 = (File) o2;

		if (reversed) {
			File tmp = this1;
			this1 = that1;
			that1 = tmp;
		}

		String name1 = this1.getName();
		String name2 = that1.getName();
		// Lowercased with the default locale, so "Abc" and "abc" compare equal and keep their
		// input order under a stable sort.
		name1 = name1.toLowerCase();
		name2 = name2.toLowerCase();
		return name1.compareTo(name2);
	}
}
