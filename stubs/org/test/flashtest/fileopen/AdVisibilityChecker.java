/**
 * Stand-in for the ad/licence check that decides whether the ad strip shows: answers as for an
 * unpaid user, so ads are shown (mode 1; 0 or -1 would hide them).
 */
package org.test.flashtest.fileopen;

import android.content.Context;

public final class AdVisibilityChecker {
    public static int getAdMode(Context context) {
        return 1;
    }
}
