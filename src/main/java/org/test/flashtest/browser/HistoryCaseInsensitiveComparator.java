/*
 * A raw Comparator that orders history strings with compareToIgnoreCase.
 */
package org.test.flashtest.browser;

import java.util.Comparator;

final class HistoryCaseInsensitiveComparator implements Comparator {
	private EncodingDetectTask holder=null;
	HistoryCaseInsensitiveComparator(EncodingDetectTask task) {
		this.holder=task;
	}
	/**
	 * Orders strings ignoring case; non-String items throw ClassCastException.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		String s1=(String)o1, s2=(String)o2;
		// For example, "abc" against "ABD" gives a negative value, and "Abc" against "aBC" gives
		// 0.
		return s1.compareToIgnoreCase(s2);
	}
}
