/*
 * Gesture listener base adding an onFingerUp hook that TouchGestureDetector calls on ACTION_UP.
 */
package org.test.flashtest.viewer.zoom;

import android.view.GestureDetector;

public class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {
	public void onFingerUp(){}
}
