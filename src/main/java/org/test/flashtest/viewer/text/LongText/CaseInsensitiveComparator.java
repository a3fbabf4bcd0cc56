/*
 * Orders objects as strings while ignoring case, so "utf-8" and "UTF-8" compare equal; any
 * argument that is not a String throws ClassCastException.
 */
package org.test.flashtest.viewer.text.LongText;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
        private EncodingDetector owner;
        CaseInsensitiveComparator(EncodingDetector owner){this.owner=owner;}
        @Override public final int compare(Object a,Object b){
            return((String)a).compareToIgnoreCase((String)b);
        }
    }
