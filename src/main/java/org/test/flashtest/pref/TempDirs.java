/*
 * Fixes one path under the external storage root, computed once when the class loads.
 */
package org.test.flashtest.pref;

import android.os.Environment;

public final class TempDirs {
    public static final String tempDirPath = Environment.getExternalStorageDirectory() + "/tmp_TextViewer";
}
