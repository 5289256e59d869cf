package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws an on/off switch from three bitmaps scaled to a fixed size, with a round thumb moved by a
 * tap or a drag. Touches go through onTouch, which feeds the GestureDetector and then settles the
 * state on UP or CANCEL. The detector's onScroll marks a drag and tracks the finger in thumbX.
 * thumbX decides both where the thumb sits while dragging and which background is shown. The
 * listener is called on finger up after a tap, or after a drag that changes the state.
 */
public class ToggleSwitch extends BaseWidgetView implements View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener {
	private Bitmap onBitmap = null;
	private Bitmap offBitmap = null;
	private Bitmap thumbBitmap = null;
	private boolean dragging = false;
	private boolean checked = false;
	private float thumbX;
	/**
	 * init replaces these starting values with the dimen resource, and height is always half the
	 * width.
	 */
	private int width = 80;
	private int height = width/2;
	private GestureDetector gestureDetector;
	private OnToggleChangedListener listener = null;

	Matrix matrix=new Matrix();
	Paint paint=new Paint();

	public ToggleSwitch(Context context) {
		super(context);

		init();
	}

	public ToggleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Track images are stretched to width × height and the thumb to a height × height square, so
	 * the thumb fills the track height and travels width − height.
	 */
	protected void init() {
		width = getContext().getResources().getDimensionPixelSize(R.dimen.widget_switcher_width);
		height = width/2;
		Bitmap bitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.jd_switcher_on);
		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();
		Matrix m = new Matrix();
		m.setScale((float) width / bitmapW, (float) height / bitmapH);
		onBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH,
				m, true);

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_switcher_off);
		bitmapW = bitmap.getWidth();
		bitmapH = bitmap.getHeight();
		m = new Matrix();
		m.setScale((float) width / bitmapW, (float) height / bitmapH);
		offBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH,
				m, true);

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_switcher_white);
		bitmapW = bitmap.getWidth();
		bitmapH = bitmap.getHeight();
		m = new Matrix();
		m.setScale((float) height / bitmapW, (float) height / bitmapH);
		thumbBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH,
				m, true);

		setOnTouchListener(this);
		// Because onTouch returns true, the view's own touch handling never runs, so touches do
		// not fire this click listener. Taps toggle through the onClick call inside onTouch
		// instead.
		setOnClickListener(this);

		this.gestureDetector = new GestureDetector(this);
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background follows thumbX, so it flips mid-drag once the finger crosses the middle.
		if(thumbX < width / 2) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}

		float x;
		if(this.dragging) {
			// While dragging, thumbX is the thumb's right edge, clamped to the track. With width
			// 80 and a 40px thumb, thumbX 60 draws the thumb at x = 20, and thumbX 90 clamps to x
			// = 40.
			if(thumbX >= width) {
				x = width - thumbBitmap.getWidth();
			} else if(thumbX <= thumbBitmap.getWidth()) {
				x = 0;
			} else {
				x = thumbX - thumbBitmap.getWidth();
			}
		} else {
			x = checked ? (width - thumbBitmap.getWidth()) : 0;
		}

		canvas.drawBitmap(thumbBitmap, x, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the fixed width and height.
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Any scroll marks the gesture as a drag, which on UP takes the place of the tap toggle.
		dragging = true;
		thumbX =  e1.getX();
		thumbX = e2.getX();
		invalidate();

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// On CANCEL, the thumb returns to the current state. On UP, a drag settles on the half it
		// ended in, and a touch without a drag toggles.
		if (MotionEvent.ACTION_CANCEL == event.getAction()) {
			// On cancel nothing is reported, and the thumb returns to the current state.
			dragging = false;
			setChecked(checked);
			return true;
		}
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (dragging) {
				// Releasing in the right half means on. If it was already on, the gesture ends
				// without a listener call, and the left-half branch does the same for off.
				if (thumbX >= width / 2) {
					if(checked) {
						dragging = false;
						return true;
					}
					checked = true;
					thumbX = width - thumbBitmap.getWidth();
				} else {
					if(!checked) {
						dragging = false;
						return true;
					}
					checked = false;
					thumbX = 0;
				}

				invalidate();
			} else {
				// A touch without a drag toggles.
				onClick(this);
			}

			dragging = false;
			// Reached after a tap, or after a drag that changed the state, and passes the new
			// value.
			if(null != listener) {
				listener.onChanged(this, checked);
			}
		}

		return true;
	}

	public void setChecked(boolean checked) {
		// offBitmap is width pixels wide, so a checked thumbX equals width, which lands in the
		// right half for both onDraw and the UP check.
		thumbX = checked ? offBitmap.getWidth() : 0;
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnToggleChangedListener listener) {
		this.listener = listener;
	}

	public interface OnToggleChangedListener {
		void onChanged(ToggleSwitch toggle, boolean checked);
	}
}
