package org.test.flashtest.browser.sort.comparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * File comparator comparing files according to a list of comparators (that are applied sequentially until a
 * comparator returns a non-zero value, which is then returned).
 * 
 */
public final class CompositeComparator implements FileComparator {

	private List comparators = new ArrayList();

	/**
	 * Comparators given here are consulted before any added later.
	 */
	public CompositeComparator(FileComparator... comparator) {
		for (int i = 0; i < comparator.length; i++) {
			comparators.add(comparator[i]);
		}

	}

	/**
	 * Add a new comparator to the list of comparators.
	 */
	public final void add(FileComparator comparator) {
		comparators.add(comparator);
	}

	/**
	 * The first comparator returning non-zero decides, so the order of add calls sets priority. An
	 * empty list returns 0 for every pair.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;
		for (Iterator iterator = comparators.iterator(); iterator.hasNext();) {
			Comparator c = (Comparator) iterator.next();
			int value = c.compare(f1, f2);
			if (value != 0)
				return value;
		}
		return 0;
	}
}
