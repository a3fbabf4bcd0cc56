/*
 * Drives PickIconView with a drag from near its left edge to well past its right edge, releases
 * there, and checks that the view ends checked and that its listener received true.
 */
package org.test.flashtest.pref;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.test.flashtest.AppTestSupport;
import org.test.flashtest.pref.widget.OnToggleListener;
import org.test.flashtest.pref.widget.PickIconView;

@RunWith(RobolectricTestRunner.class)
public class MainPreferencesTest extends AppTestSupport {

	@Test
	public void draggingTheThumbPastTheMiddleSwitchesOnEvenWhenReleasedOutside() {
		PickIconView v = new PickIconView(RuntimeEnvironment.getApplication(), null);
		// A one-element array lets the anonymous listener record the state it receives.
		final boolean[] heard = new boolean[1];
		v.setListener(new OnToggleListener() {
			public void onStateChanged(boolean state) {
				heard[0] = state;
			}
		});
		// The view spans 80 pixels, so the move and the release at x = 200 both fall outside it.
		v.layout(0, 0, 80, 30);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 5, 0));
		assertTrue(v.checked);
		assertTrue(heard[0]);
	}
}
