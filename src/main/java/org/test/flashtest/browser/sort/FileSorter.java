/*
 * Builds a chain of file comparators from a sort type code and direction, then sorts File arrays
 * in place with it. Each later comparator in the CompositeComparator only breaks ties left by
 * earlier ones, and the optional directory-first rule is always added first.
 */
package org.test.flashtest.browser.sort;

import java.io.File;
import java.util.Arrays;

import org.test.flashtest.browser.sort.comparator.CompositeComparator;
import org.test.flashtest.browser.sort.comparator.DirectoryFirstComparator;
import org.test.flashtest.browser.sort.comparator.FileComparator;
import org.test.flashtest.browser.sort.comparator.LastModifiedComparator;
import org.test.flashtest.browser.sort.comparator.NameComparator;
import org.test.flashtest.browser.sort.comparator.SizeComparator;
import org.test.flashtest.browser.sort.comparator.TypeComparator;

/**
 * Helps to sort list of file.
 * 
 */
public final class FileSorter {

	private FileComparator comparator;

	private FileSorter(FileComparator fc) {
		this.comparator = fc;
	}

	/**
	 * An unrecognised type code yields an empty composite whose compare returns 0 for every pair,
	 * so the stable Arrays.sort leaves the array order unchanged.
	 */
	public static FileSorter create(int type, boolean dirFirst, boolean ascending) {
		boolean reversed = !ascending;
		CompositeComparator coc = new CompositeComparator();
		switch (type) {
			case 32: // by name
				if (dirFirst) {
					coc.add(new DirectoryFirstComparator());
				}
				coc.add(new NameComparator(reversed));
				break;
			case 33: // by date
				if (dirFirst) {
					coc.add(new DirectoryFirstComparator());
				}
				coc.add(new LastModifiedComparator(reversed));
				break;
			case 34: // by size
				if (dirFirst) {
					coc.add(new DirectoryFirstComparator());
				}
				coc.add(new SizeComparator(reversed));
				// Files of equal size fall back to name order in the same direction.
				coc.add(new NameComparator(reversed));
				break;
			case 35: // by type
				if (dirFirst) {
					coc.add(new DirectoryFirstComparator());
				}
				// Type ordering ignores direction; reversed only affects the name tie-break.
				coc.add(new TypeComparator());
				coc.add(new NameComparator(reversed));
				break;
			default:
				break;
		}
		return new FileSorter(coc);
	}

	public final void sort(File[] flist) {
		if (comparator != null) {
			Arrays.sort(flist, 0, flist.length, comparator);
		}
	}

}
