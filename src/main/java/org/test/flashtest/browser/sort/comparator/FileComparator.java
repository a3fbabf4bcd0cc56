package org.test.flashtest.browser.sort.comparator;

import java.util.Comparator;

/**
 * File comparator interface. It is only used to tag the real file comparators (for example, files can be
 * compared according to their name, their size, their extension, etc.)
 * 
 */
public interface FileComparator extends Comparator {

}
