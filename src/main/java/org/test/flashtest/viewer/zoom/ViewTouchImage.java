/*
 * Image view that pans with one finger and pinch-zooms with two, editing imageMatrix under
 * ScaleType.MATRIX. onTouch changes the matrix from a savedMatrix snapshot, clamps and centres it
 * through fitToView, then passes non-pinch events to a TouchGestureDetector whose
 * ImageGestureListener shares this view's package-level fields. Size or image changes clear
 * fitted; resetMatrix then fits the image and records that scale as the minimum. A BitmapSource,
 * when present, becomes a view-sized bitmap on the first draw.
 */
package org.test.flashtest.viewer.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.test.flashtest.viewer.AniImageViewerActivity;
import org.test.flashtest.viewer.graphics.BitmapSource;

public class ViewTouchImage extends ImageView implements View.OnTouchListener {
	private Bitmap bitmap;
	/**
	 * Live transform shown by the view; savedMatrix is its copy taken when a drag, pinch or double
	 * tap starts.
	 */
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	private Matrix baseMatrix = new Matrix();
	/**
	 * 0 idle, 1 one-finger drag, 2 pinch; ImageGestureListener sets it to 0 after a double tap.
	 */
	int touchMode = 0;
	private PointF lastPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDistance = 1;
	private boolean fitted = false;
	private boolean bitmapCreated = false;
	private BitmapSource bitmapSource = null;
	private File imageFile = null;
	/**
	 * Scale reached by the fit in resetMatrix; a scale above either counts as zoomed in for double
	 * tap and fling.
	 */
	float minScaleX=1f,minScaleY=1f;
	/**
	 * Edge flags for page turning, set by ImageGestureListener.onFling and cleared by resetMatrix.
	 */
	boolean atRightEdge=false,atLeftEdge=false,edgeReached=false;
	private TouchGestureDetector gestureHelper;
	AniImageViewerActivity viewer;
	
	public ViewTouchImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewTouchImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
		setScaleType(ScaleType.MATRIX);
		gestureHelper = new TouchGestureDetector(context, new  ImageGestureListener(this));
		// Only AniImageViewerActivity turns pages and toggles controls; in other hosts viewer is null.
		viewer = context instanceof AniImageViewerActivity ? (AniImageViewerActivity) context : null;
	}
	
	// Determine the space between the first two fingers
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Fits from the identity with scale forced on, so the result is the fitted size whatever the
	 * current zoom, then records that scale as the minimum.
	 */
	private void resetMatrix() {
		imageMatrix.reset();
		fitToView(imageMatrix, this, true);
		setImageMatrix(imageMatrix);
		
		float values[] = new float[9];
		imageMatrix.getValues(values);
		minScaleX = values[Matrix.MSCALE_X];
		minScaleY = values[Matrix.MSCALE_Y];
		atLeftEdge=false;
		atRightEdge=false;
		edgeReached=false;
	}
	
	/**
	 * Clamps m in place and copies the result into baseMatrix. With scale false the zoom is kept
	 * unless the image shows smaller than the view on both axes or passes 10; with scale true it
	 * is refitted.
	 */
	final void fitToView(Matrix m,ImageView iv,boolean scale) {
		float values[] = new float[9];
		m.getValues(values);
		
		float baseValues[] = new float[9];
		baseMatrix.getValues(baseValues);
		
		final float viewWidth = iv.getWidth();
		final float viewHeight = iv.getHeight();
		
		final Drawable drawable = iv.getDrawable();
        if (drawable != null) {
        	final int intrinsicWidth = drawable.getIntrinsicWidth();
    		final int intrinsicHeight = drawable.getIntrinsicHeight();
    		int curWidth = (int)(intrinsicWidth * values[Matrix.MSCALE_X]);
    	    int curHeight = (int)(intrinsicHeight * values[Matrix.MSCALE_Y]);
    	    
        	// Translation stays between viewWidth - curWidth and 0, so an image wider than the
        	// view leaves no gap; e.g. 1500 px wide in a 1000 px view allows -500 to 0.
        	if (values[Matrix.MTRANS_X] < viewWidth - curWidth)
        		values[Matrix.MTRANS_X] = viewWidth - curWidth;
            if (values[Matrix.MTRANS_Y] < viewHeight - curHeight)
            	values[Matrix.MTRANS_Y] = viewHeight - curHeight;

            if (values[Matrix.MTRANS_X] > 0)
            	values[Matrix.MTRANS_X] = 0;
            if (values[Matrix.MTRANS_Y] > 0)
            	values[Matrix.MTRANS_Y] = 0;

            // Zoom over 10 on either axis falls back to the scale and translation of the last
            // fitted matrix.
            if (values[Matrix.MSCALE_X]>10 || values[Matrix.MSCALE_Y]>10){
            	values[Matrix.MSCALE_X] = baseValues[Matrix.MSCALE_X];
            	values[Matrix.MSCALE_Y] = baseValues[Matrix.MSCALE_Y];
            	values[Matrix.MTRANS_X] = baseValues[Matrix.MTRANS_X];
            	values[Matrix.MTRANS_Y] = baseValues[Matrix.MTRANS_Y];
            }
            if(!scale) {
            	// An image that fits the view at natural size is refitted once it shows smaller on
            	// both axes; otherwise its scale is floored at 1.
            	if(intrinsicWidth <= viewWidth && intrinsicHeight <= viewHeight) {
            		if(curWidth < viewWidth && curHeight < viewHeight) {
            			scale = true;
            		} else {
            			if(values[Matrix.MSCALE_X]<1)
            				values[Matrix.MSCALE_X] = 1;
            			if(values[Matrix.MSCALE_Y]<1)
            				values[Matrix.MSCALE_Y] = 1;
            		}
            	} else if(curWidth < viewWidth && curHeight < viewHeight) {
            		scale = true;
	            }
            }
            if(scale) {
            	// Scale follows the longer side (width wins ties), then drops if the other side
            	// still overflows; e.g. 400x800 in 1080x1920 gets 1920/800 = 2.4, shows 960x1920
            	// and is centred at X = 540 - 480 = 60.
            	int orientation = 0;
            	if(intrinsicWidth<intrinsicHeight)
                	orientation = 1;
            	if (orientation == 0)
    	        	values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewWidth / (float)intrinsicWidth;
    	        
    	        if (orientation == 1)
    	        	values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = viewHeight / (float)intrinsicHeight;
            	
    	        //비율을 이용해 현재 이미지dp 가져옴
    	        int curWidth1 = (int)(intrinsicWidth * values[Matrix.MSCALE_X]);
    	        int curHeight1 = (int)(intrinsicHeight * values[Matrix.MSCALE_Y]);
            	if(curWidth1>viewWidth)
    	        	values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewWidth / (float)intrinsicWidth;
    	        if(curHeight1>viewHeight)
    	        	values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewHeight / (float)intrinsicHeight;
            }
            
            curWidth = (int)(intrinsicWidth * values[Matrix.MSCALE_X]);
            curHeight = (int)(intrinsicHeight * values[Matrix.MSCALE_Y]);
            //horizontal align center 
            if(curWidth<viewWidth)
    	        values[Matrix.MTRANS_X] = viewWidth/2f - curWidth/2f;
    	    //vertical align center
    	    if(curHeight<viewHeight)
    	    	values[Matrix.MTRANS_Y] = viewHeight/2f - curHeight/2f;
            
    	    m.setValues(values);
    	    baseMatrix.set(m);
        }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is built once, on the first draw that has a source, at the view's current
		// size.
		if (!bitmapCreated) {
			if (bitmapSource != null) {
				int viewWidth = getWidth();
				int viewHeight = getHeight();
				bitmap = bitmapSource.createBitmap(viewWidth,viewHeight);
				setImageBitmap(bitmap);
				bitmapCreated = true;
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// fitted false means a fit is pending. Only the first layout after a size or image
		// change refits, so later layouts keep the user's zoom.
		if( !fitted ) {
			resetMatrix();
			fitted = true;
		}
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        fitted = false;
        resetMatrix();
        invalidate();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each move rebuilds from this snapshot plus the total offset from lastPoint, so
			// offsets never add up twice.
			savedMatrix.set(imageMatrix);
			lastPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance=spacing(event);
			// Pinch starts only when the fingers are over 10 px apart, keeping oldDistance away
			// from zero as a divisor; e.g. 200 px growing to 300 px scales by 1.5 around the
			// midpoint.
			if (oldDistance > 10f) {
				savedMatrix.set(imageMatrix);
				
				float x = (event.getX(0) + event.getX(1)) / 2;
				float y = (event.getY(0) + event.getY(1)) / 2;
				midPoint.set(x, y);
				
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After a pinch the remaining finger does not pan, since only ACTION_DOWN sets mode 1.
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				imageMatrix.set(savedMatrix);
				float deltaX = event.getX() - lastPoint.x;
				float deltaY = event.getY() - lastPoint.y;
				imageMatrix.postTranslate(deltaX, deltaY);
			} else if (touchMode == 2) {
				float newDistance = spacing(event);
				if (newDistance > 10f) {
					imageMatrix.set(savedMatrix);
					float scale = (newDistance / oldDistance);
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			break;
		default:
			break;
		}

		fitToView(imageMatrix, view, false);
		
		view.setImageMatrix(imageMatrix);
		
		// Pinch events skip the gesture detector, so two-finger motion reaches neither onFling nor
		// the tap callbacks.
		if (touchMode!=2)
			gestureHelper.onTouchEvent(event);
		
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitted = false;
		resetMatrix();
	}
}
