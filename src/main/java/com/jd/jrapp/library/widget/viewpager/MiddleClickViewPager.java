/*
 * A ViewPager that maps a tap to the previous, current or next page by its horizontal screen
 * position, then either pages to it or reports a click on the centre page. Page width and spacing
 * from setPageSize define the zones, and a tap within 500 ms of the last accepted one is ignored.
 */
package com.jd.jrapp.library.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MiddleClickViewPager extends ViewPager {

	private int downX = 0;

	public MiddleClickViewPager(Context context) {
		super(context);
	}

	public MiddleClickViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View getChildAtTouch(MotionEvent event) {
		View childView;
		int currentIndex = getCurrentItem();
		// Zones use raw screen x: with pageWidth 1000 and pageSpacing 200, x below 400 picks the
		// child before the current item, x above 600 the one after, otherwise the current one;
		// child index is treated as item index.
		int touchIndex = (int) event.getRawX();
		if (touchIndex < (pageWidth - pageSpacing) / 2) {
			childView = getChildAt(currentIndex - 1);
		} else if (touchIndex > ((pageWidth - pageSpacing) / 2 + pageSpacing)) {
			childView = getChildAt(currentIndex + 1);
		} else {
			childView = getChildAt(currentIndex);
		}
		return childView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View curView;
			curView = getChildAtTouch(ev);
			// A tap within 500 ms of the last accepted tap skips this whole block.
			boolean accessAble = (System.currentTimeMillis() - lastClickTime > 500);
			if (accessAble) {
				if (curView != null) {
					int curPosition = indexOfChild(curView);
					int currentIndex = getCurrentItem();
					// 点中的是即将滚动页
					if (currentIndex != curPosition) {
						setCurrentItem(curPosition);
					} else {
						// 点中的是中间页并且是点击事件
						if (Math.abs(downX - ev.getX()) < 30) {
							// Reached only when the finger moved under 30 px since ACTION_DOWN;
							// the listener consumes the tap and super never sees the up.
							if (middleClickListener != null) {
								middleClickListener.onMiddleClick(curView,
										curPosition);
								return true;
							}
						}
					}
				}
				lastClickTime = System.currentTimeMillis();
			}
		}

		return super.onTouchEvent(ev);
	}

	private int pageWidth;
	private int pageSpacing;

	public void setPageSize(int pageWidth, int pageSpacing) {
		this.pageWidth = pageWidth;
		this.pageSpacing = pageSpacing;
	}

	public void setMiddlePageClickListener(
			MiddleClickListener middleClickListener) {
		this.middleClickListener = middleClickListener;
	}

	public interface MiddleClickListener {

		public void onMiddleClick(View curView, int curPosition);
	}

	private MiddleClickListener middleClickListener;

	long lastClickTime;
}
