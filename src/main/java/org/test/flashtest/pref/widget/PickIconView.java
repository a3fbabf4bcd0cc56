package org.test.flashtest.pref.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.test.flashtest.R;

/**
 * Two-state switch drawn from bitmaps: a track image and a thumb that swaps between a normal and a
 * pressed image. The on position is trackWidth / 2 - thumbOffset, the same value init() and
 * ToggleClickListener use, so all three must change together.
 */
public class PickIconView extends View implements View.OnTouchListener {

	private Paint paint;

	private int viewWidth = 0;
	private int viewHeight = 0;
	private Bitmap background;
	private Bitmap thumb;
	private Bitmap normalThumb;
	private Bitmap overThumb;
	int thumbOffset = 3;
	private Bitmap bottomBitmap;
	private boolean pressed; // 현재 눌려진 상태인가 아닌가?

	int thumbX;
	private int thumbY;
	private int thumbWidth;
	private int thumbHeight;
	int trackWidth; // 현재는 background Image의 너비로 대체한다.
	private int minX;
	private int touchStartX;
	private int oldThumbX;
	public boolean checked;
	OnToggleListener listener;

	public PickIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PickIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only changes which bitmap onDraw paints. Callers must call invalidate() for the change to
	 * appear.
	 */
	private void setPressedState(boolean state) {
		pressed = state;
		// 눌려진 상태에 따라서 over 이미지 또는 normal이미지를 표시하도록 한다.
		if (pressed) {
			thumb = overThumb;
		} else {
			thumb = normalThumb;
		}
	}

	/**
	 * On release, snaps the thumb to the nearer end by comparing its centre with the track centre.
	 * With trackWidth 100 and thumbWidth 40, thumbX 35 has centre 55, so it snaps on to 47. thumbX
	 * 25 has centre 45, so it snaps off to 0. Returns true only when checked actually changed.
	 */
	private boolean settle() {
		if (pressed) {
			boolean newState = false;
			if (thumbX + (thumbWidth / 2) >= trackWidth / 2) { // 가운데 넘어가
																// on 시키자.
				thumbX = trackWidth / 2 - thumbOffset;
				newState = true;
			} else {
				thumbX = minX; // off로 보낸다.
				newState = false;
			}
			setPressedState(false);
			invalidate();

			// listener must already be set, because it is called without a null check.
			if (checked != newState) { // 이전 상태와 다르면 이벤트를 전달한다.
				checked = newState;
				listener.onStateChanged(checked);
				return true;
			}
		}
		return false;
	}

	public final void init(Context context) {
		pressed = false;
		paint = new Paint();
		paint.setColor(Color.rgb(0, 0, 0));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;
		Resources res = context.getResources();

		try {
			// Load bottom image
			InputStream is = res.openRawResource(R.drawable.pref_switch_bottom);
			bottomBitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();

			// load thumb image
			is = res.openRawResource(R.drawable.pref_switch_btn_normal);
			normalThumb = BitmapFactory.decodeStream(is, null, options);
			is.close();

			// load thumb over image

			is = res.openRawResource(R.drawable.pref_switch_btn_over);
			overThumb = BitmapFactory.decodeStream(is, null, options);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		setClickable(true);
		setOnClickListener(new ToggleClickListener(this));
		setOnTouchListener(this);

		// thumb Image의 위치를 조정한다.
		thumbWidth = normalThumb.getWidth();
		thumbHeight = normalThumb.getHeight();
		thumb = normalThumb;
		background = bottomBitmap;
		trackWidth = bottomBitmap.getWidth(); // background Image의 너비로 대체한다.
		minX = 0;
		// checked is still its default false while the constructor runs, so the thumb starts at
		// the off position.
		if (checked) {
			thumbX = (trackWidth / 2 - thumbOffset);
		} else {
			thumbX = 0;
		}
		// Bottom-aligns the thumb in the track. A track 60 high with a thumb 50 high gives thumbY
		// 10.
		thumbY = bottomBitmap.getHeight() - normalThumb.getHeight();
		oldThumbX = 0;
		touchStartX = thumbX;
	};

	public final void setListener(OnToggleListener t) {
		listener = t;
	}

	/**
	 * 뷰를 그린다.
	 * 
	 * @param canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Canvas 의 가로, 세로 길이를 구한다.
		viewWidth = getWidth();
		viewHeight = getHeight();

		// background Image를 보여준다.
		Rect src = new Rect();
		// src equals dst, so the background is drawn at its own size from the top-left corner. It
		// is not stretched to the view's size.
		src.set(0, 0, background.getWidth(), background.getHeight());
		Rect dst = new Rect();
		dst.set(0, 0, background.getWidth(), background.getHeight());

		// Bitmap은 src로 영역을 지정(잘라낼) 한 후 dis 영역으로 그대로 확대한다.
		canvas.drawBitmap(background, src, dst, null); // 배경이미지 그린다.
		canvas.drawBitmap(thumb, thumbX, thumbY, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		// 이벤트가 발생한 지점의 위치를 구한다.
		int x = (int) event.getX();
		int y = (int) event.getY();

		// 처리 여부 결과값
		boolean result = false;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 1번째 손가락이 눌려진 경우
			Rect rect = new Rect();
			v.getDrawingRect(rect);
			// Only a touch inside the thumb's bounds, edges included, starts a drag. Otherwise
			// pressed stays false and MOVE events are ignored.
			if ((x >= thumbX) && (x <= thumbX + thumbWidth)
					&& (y >= thumbY) && (y <= thumbY + thumbHeight)) {
				// touch started inside the view(draw being dragged)
				setPressedState(true);
				touchStartX = x;
				oldThumbX = thumbX;
			} else {
				setPressedState(false);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressed) {
				// Moves the thumb by the finger's travel since DOWN, starting from where the thumb
				// was then. Grabbing the thumb off-centre therefore does not make it jump.
				thumbX = oldThumbX + (x - touchStartX);
				Log.d("PickIconView", "mOldX=" + oldThumbX + ",mX=" + thumbX);
				// Keeps thumbX within [minX, trackWidth - thumbWidth].
				if (thumbX < minX) {
					thumbX = minX;
				} else if (thumbX >= trackWidth - thumbWidth) {
					thumbX = trackWidth - thumbWidth;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP: // 1번째 손가락을 눌렀다 떌 경우
		case MotionEvent.ACTION_POINTER_1_UP: // 2번째 손가락을 눌렀다 땔경우
			result = settle();
			break;
		case MotionEvent.ACTION_CANCEL:
			result = settle();
			break;
		}
		// True only when settle() changed the checked state. DOWN and MOVE always return false.
		return result;
	}
}
