/*
 * Refreshes the owning tab activity's scroll arrows whenever a touch on the bottom bar ends or is
 * cancelled, and returns false so the scroll view still handles the gesture itself.
 */
package org.test.flashtest.tab;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener{
	private ScrollableTabActivity parent ;
	ScrollTouchListener(ScrollableTabActivity tabAct) {
		super();
		parent = tabAct ;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		switch (action&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:{
			this.parent.updateArrows();
		}break;
		}
		
		return false;
	}

}
