/*
 * Orders strings alphabetically without regard to letter case, for any Comparator use over String
 * values.
 */
package org.test.flashtest.browser;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
    private FileEncodingTask session;

    CaseInsensitiveComparator(FileEncodingTask session) {
        this.session = session;
    }

    public final int compare(Object o1, Object o2) {
        String str1 = (String)o1;
        String str2 = (String)o2;
        // A non-String argument throws ClassCastException at the casts, and a null on either side
        // throws NullPointerException.
        return str1.compareToIgnoreCase(str2);
    }
}
