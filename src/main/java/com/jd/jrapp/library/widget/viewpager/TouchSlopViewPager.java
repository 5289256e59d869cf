/*
 * A ViewPager that sizes its height to its tallest child when that height is not fixed. It claims
 * a drag for paging once horizontal motion passes the paging touch slop and clearly outweighs
 * vertical motion, and then stops the parent from intercepting. The pointer is tracked from
 * ACTION_DOWN until up or cancel.
 */
package com.jd.jrapp.library.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewConfigurationCompat;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

public class TouchSlopViewPager extends ViewPager {

	private int touchSlop;
	private int activePointerId = -1;
	private float initialX;
	private float initialY;
	private float lastMotionX;
	private float lastMotionY;

	public TouchSlopViewPager(Context context) {
		super(context);
		initTouchSlop(context);
	}

	private void initTouchSlop(Context c) {
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(c));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);

		// For wrap or at-most heights, each child is measured at its fixed layout height, or
		// unconstrained when that height is not positive, and the largest result becomes an exact
		// height for super.
		if (height == ViewGroup.LayoutParams.WRAP_CONTENT
				|| mode == MeasureSpec.AT_MOST) {
			int h = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				int viewHeight = view.getLayoutParams().height;
				view.measure(
						widthMeasureSpec,
						viewHeight > 0 ? MeasureSpec.makeMeasureSpec(
								viewHeight, MeasureSpec.EXACTLY) : MeasureSpec
								.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int hsize = view.getMeasuredHeight();
				if (hsize > h) {
					h = hsize;
				}
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public TouchSlopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		final int action = event.getActionMasked();
		boolean intercept = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = initialX = event.getX();
			lastMotionY = initialY = event.getY();
			// Tracks the first pointer; ACTION_MOVE does nothing once the id is -1 or no longer
			// found.
			activePointerId = MotionEventCompat.getPointerId(event, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (activePointerId != -1) {
				final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
				final int psize = MotionEventCompat.getPointerCount(event);
				if (pointerIndex >= 0 && psize > pointerIndex) {
					final float xdiff = MotionEventCompat.getX(event, pointerIndex)
							- lastMotionX;
					final float adiff = Math.abs(xdiff);
					final float y = MotionEventCompat.getY(event, pointerIndex);
					// Horizontal change is taken from lastMotionX, vertical from the down point;
					// e.g. touchSlop 16, horizontal 40 and vertical 10 give 40 > 16 and 20 > 10,
					// so it intercepts, while vertical 25 does not.
					final float addiff = Math.abs(y - initialY);
					// 横向滑动超过阈值且明显大于纵向滑动时拦截
					if (adiff > touchSlop && adiff * .5f > addiff) {
						if (getParent() != null) { 
							getParent().requestDisallowInterceptTouchEvent(
									true);
						}
						// Moves lastMotionX to one slop past the down point in the drag direction.
						lastMotionX = xdiff > 0 ? initialX + touchSlop
								: initialX - touchSlop;
						lastMotionY = y;
						intercept = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}

		// Intercepts when either the base pager or this check wants to.
		return super.onInterceptTouchEvent(event) || intercept;
	}
}
