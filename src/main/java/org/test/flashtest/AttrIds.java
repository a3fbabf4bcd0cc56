/*
 * Holds attribute id arrays; attrs exposes the platform gallery item background attribute.
 */
package org.test.flashtest;

public final class AttrIds {

    public static final int[] attrs = {
        android.R.attr.galleryItemBackground
    };
	private static int[] themeAttrs = {
		2130771968
	};
}
