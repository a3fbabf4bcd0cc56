package org.test.flashtest.viewer.graphics;

import android.graphics.Bitmap;

/**
 * Supplies a bitmap sized to the view that will show it.
 */
public interface BitmapSource {
	Bitmap createBitmap(int width, int height);
}
