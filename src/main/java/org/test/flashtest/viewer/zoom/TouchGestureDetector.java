/*
 * Passes each touch event to an Android GestureDetector built on the given listener, then calls
 * the listener's onFingerUp on ACTION_UP, after the detector has handled that event and any fling
 * it produced.
 */
package org.test.flashtest.viewer.zoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TouchGestureDetector {
	private GestureDetector det;
	private BaseGestureListener listener;
	
	public TouchGestureDetector(Context context,BaseGestureListener listener) {
		this.listener = listener;
		det = new GestureDetector(context, this.listener);
	}

	public final boolean onTouchEvent(MotionEvent event) {
		boolean consumed=false;
		
		consumed = det.onTouchEvent(event);
		
		if(event.getAction()==MotionEvent.ACTION_UP){
			this.listener.onFingerUp();
		}
		
		return consumed;
	}
	
}
