package org.test.flashtest.browser.sort.comparator;

/**
 * File comparator base class with a reverse configuration.
 * 
 */
public abstract class BaseComparator implements FileComparator {
	/**
	 * Whether the ordering is reversed or not
	 */
	protected boolean reversed = false;

	/**
	 * Constructs a new comparator with no reverse configuration.
	 */
	public BaseComparator() {
		super();
	}

	/**
	 * Constructs a new comparator with a reverse configuration.
	 */
	public BaseComparator(boolean reversed) {
		// Stores the argument as given; subclasses swap operands when reversed is true.
		this.reversed = reversed;
	}
}
