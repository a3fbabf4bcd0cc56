/*
 * Turns gestures on a ViewTouchImage into double-tap zoom, page turns and tap forwarding, working
 * directly on the view's package-level matrix, scale and edge fields. onDown clears the view's
 * edge flags, and onFling sets them and keeps the fling's velocity and distance here. onFingerUp,
 * called when the finger lifts after the fling callback, reads these to ask the viewer for the
 * next or previous image. Confirmed single taps go to the viewer's handleTouch.
 */
package org.test.flashtest.viewer.zoom;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

final class ImageGestureListener extends BaseGestureListener {
	private ViewTouchImage view;
	/**
	 * Set by the last fling that passed the speed check and read by onFingerUp; deltaX is not
	 * cleared between gestures.
	 */
	private float lastVelocityX=0f;
	private int deltaX=0,deltaY=0;
	
	ImageGestureListener(ViewTouchImage view) {
		this.view = view;
	}

	@Override
	public final void onFingerUp() {
		// A page turn needs over 130 px of horizontal travel plus the edge flag for that
		// direction: a leftward fling (negative velocity) at the right edge goes forward, a
		// rightward one at the left edge goes back.
		if(deltaX>130 && view.viewer != null){
			if(lastVelocityX<0 && view.atRightEdge){
				view.viewer.nextImage();
			}
			else if(lastVelocityX>0 && view.atLeftEdge){
				view.viewer.previousImage();
			}
		}
	}
	
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		float values[] = new float[9];
		view.imageMatrix.getValues(values);
		boolean scale=true;
		// Zooms to twice the fitted scale only from the fitted size; any larger zoom on either
		// axis goes back to it.
		if(values[Matrix.MSCALE_X]>view.minScaleX || values[Matrix.MSCALE_Y]>view.minScaleY) {
			scale=false;
		}
		if(scale) {
			view.imageMatrix.setScale(view.minScaleX*2f,view.minScaleY*2f);
		}else {
			view.imageMatrix.setScale(view.minScaleX,view.minScaleY);
		}
		
		// Syncing savedMatrix makes a following drag start from the new zoom, and touchMode 0
		// stops any drag in progress.
		view.savedMatrix.set(view.imageMatrix);
		view.fitToView(view.imageMatrix, view, false);
		view.setImageMatrix(view.imageMatrix);
		view.touchMode=0;

		
		// When zooming out, the translation is rebuilt: cleared, refitted only if the image is
		// larger than the view, then centred where smaller. E.g. 1000x500 in a 500x800 view gets
		// scale 0.5, shows as 500x250 and moves down to 400 - 125 = 275.
		if(!scale) {
			float values1[] = new float[9];
			view.imageMatrix.getValues(values1);
			
	    	final float viewWidth = view.getWidth();
	    	final float viewHeight = view.getHeight();
			final Drawable drawable = view.getDrawable();
	        if (drawable != null) {
	        	final int intrinsicWidth = drawable.getIntrinsicWidth();
	    		final int intrinsicHeight = drawable.getIntrinsicHeight();
	        	values1[Matrix.MTRANS_X] = 0;
	            values1[Matrix.MTRANS_Y] = 0;
	            if(!(intrinsicWidth <= viewWidth && intrinsicHeight <= viewHeight)) {
	            	int orientation = 0;
	            	if(intrinsicWidth<intrinsicHeight)
	                	orientation = 1;
	            	if (orientation == 0)
	    	        	values1[Matrix.MSCALE_X] = values1[Matrix.MSCALE_Y] = viewWidth / (float)intrinsicWidth;
	    	        
	    	        if (orientation == 1)
	    	        	values1[Matrix.MSCALE_Y] = values1[Matrix.MSCALE_X] = viewHeight / (float)intrinsicHeight;
	            	
	    	        //비율을 이용해 현재 이미지dp 가져옴
	    	        int curWidth1 = (int)(intrinsicWidth * values1[Matrix.MSCALE_X]);
	    	        int curHeight1 = (int)(intrinsicHeight * values1[Matrix.MSCALE_Y]);
	            	// Second pass for a side that still overflows, e.g. 1000x900 in 500x400: 0.5
	            	// gives height 450, so the scale drops to 400/900, about 0.444.
	            	if(curWidth1>viewWidth)
	    	        	values1[Matrix.MSCALE_X] = values1[Matrix.MSCALE_Y] = viewWidth / (float)intrinsicWidth;
	    	        if(curHeight1>viewHeight)
	    	        	values1[Matrix.MSCALE_X] = values1[Matrix.MSCALE_Y] = viewHeight / (float)intrinsicHeight;
	            }
	            
	            final int curWidth = (int)(intrinsicWidth * values1[Matrix.MSCALE_X]);
	            final int curHeight = (int)(intrinsicHeight * values1[Matrix.MSCALE_Y]);
	            //horizontal align center 
	            if(curWidth<viewWidth)
	    	        values1[Matrix.MTRANS_X] = viewWidth/2f - curWidth/2f;
	    	    //vertical align center
	    	    if(curHeight<viewHeight)
	    	    	values1[Matrix.MTRANS_Y] = viewHeight/2f - curHeight/2f;
	
	    	    view.imageMatrix.setValues(values1);
	    	    view.setImageMatrix(view.imageMatrix);
	        }
		}
		
	    return true;
	}
	
	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Each touch starts with both edges unset, so a page turn needs the fling of the same
		// gesture to set one.
		view.atLeftEdge=false;
		view.atRightEdge=false;
		return super.onDown(e);
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.atLeftEdge=false;
		view.atRightEdge=false;
		
		// Flings slower than 130 px/s, or with more vertical than horizontal travel, return early
		// and leave both edges unset.
		final float threshold=130f;
		float absX = Math.abs(velocityX);
		if(absX<threshold)
			return false;
		
		deltaX = Math.abs((int)e2.getX() - (int)e1.getX());
		deltaY = Math.abs((int)e2.getY() - (int)e1.getY());
		if(deltaX<deltaY)
			return false;
		
		lastVelocityX=velocityX;
		
		float values[] = new float[9];
		view.imageMatrix.getValues(values);
		// not zoomed in: both edges count as reached
		if(!(values[Matrix.MSCALE_X]>view.minScaleX || values[Matrix.MSCALE_Y]>view.minScaleY)) {
			view.atRightEdge=true;
			view.atLeftEdge=true;
			return false;
		}
		
    	final int viewWidth = view.getWidth();
    	view.getHeight();
    	
		final Drawable drawable = view.getDrawable();
        if (drawable == null) {
        	return false;
        }
        float v[] = new float[9];
        view.imageMatrix.getValues(v);
        final int intrinsicWidth = drawable.getIntrinsicWidth();
    	final int curWidth = (int)(intrinsicWidth * v[Matrix.MSCALE_X]);

		if(velocityX<0){
			//right to left
			if(!view.atRightEdge){
				// A fling at the border turns a page only on the second try: the first sets
				// edgeReached, the next sets atRightEdge; edgeReached is shared by both directions
				// and only resetMatrix clears it.
				if (v[Matrix.MTRANS_X] <= viewWidth - curWidth){
					if(view.edgeReached)
						view.atRightEdge=true;
					else
						view.edgeReached=true;
				}
			}
		}
		else if(velocityX>0){
			//left to right
			if(!view.atLeftEdge){
				// Left border counts as reached when the image's left side is at or right of x =
				// 0.
				if(v[Matrix.MTRANS_X] >= 0){
					if(view.edgeReached)
						view.atLeftEdge=true;
					else
						view.edgeReached=true;
				}
			}
		}
		
		return false;		
	}
	
	@Override
	public final void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1,e2,distanceX,distanceY);
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}
	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.viewer != null)
			view.viewer.handleTouch(e);
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
	
}
