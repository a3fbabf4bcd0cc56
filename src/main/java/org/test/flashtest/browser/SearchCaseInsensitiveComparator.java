/*
 * Orders strings alphabetically ignoring case; for example, "apple" sorts before "Banana".
 * Anything other than a String throws ClassCastException.
 */
package org.test.flashtest.browser;

import java.util.Comparator;

final class SearchCaseInsensitiveComparator implements Comparator {
	private CharsetDetectTask holder=null;
	SearchCaseInsensitiveComparator(CharsetDetectTask task) {
		this.holder=task;
	}
	@Override
	public int compare(Object o1, Object o2) {
		String s1=(String)o1, s2=(String)o2;
		return s1.compareToIgnoreCase(s2);
	}
}
