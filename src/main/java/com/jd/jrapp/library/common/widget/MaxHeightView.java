/*
 * A LinearLayout that never measures taller than a cap fixed at construction. The cap comes from
 * an optional height-ratio attribute applied to the display height and an optional absolute height
 * attribute. onMeasure narrows the parent's height spec to the cap before the LinearLayout
 * measures its children.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jd.jrapp.library.common.ui.R;

public class MaxHeightView extends LinearLayout {

	private static final float DEFAULT_RATIO = 0.6f;

	private static final float DEFAULT_HEIGHT = 0;

	private float maxRatio = DEFAULT_RATIO;

	private float maxHeight = DEFAULT_HEIGHT;

	/**
	 * Without attributes the cap is simply 0.6 of the display height.
	 */
	public MaxHeightView(Context context) {
		super(context);

		applyMaxHeight();

	}

	public MaxHeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		applyMaxHeight();
	}

	public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		applyMaxHeight();
	}

	/**
	 * Absent attributes are never visited and keep their defaults; the dimension arrives already
	 * converted to pixels.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);

		final int N = attributes.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = attributes.getIndex(i);
			if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
				maxRatio = attributes.getFloat(attr, DEFAULT_RATIO);
			} else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
				maxHeight = attributes.getDimension(attr, DEFAULT_HEIGHT);
			}
		}
		attributes.recycle();
	}

	/**
	 * A non-positive dimension means none was set. With a 1600 px display and the default ratio
	 * the cap is 960; a 1000 px dimension is cut to 960, while a 500 px one stays 500.
	 */
	private void applyMaxHeight() {
		if (maxHeight <= 0) {
			maxHeight = maxRatio * getScreenHeight(getContext());
		} else {
			maxHeight = Math.min(maxHeight, maxRatio * getScreenHeight(getContext()));
		}
	}

	private int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// EXACTLY and AT_MOST clamp the size and keep their mode; UNSPECIFIED becomes AT_MOST the cap.
		if (mode == MeasureSpec.EXACTLY && (height > maxHeight)) {
			height = (int) maxHeight;
		}

		if (mode == MeasureSpec.UNSPECIFIED) {
			height = (int) maxHeight;
			mode = MeasureSpec.AT_MOST;
		}

		if (mode == MeasureSpec.AT_MOST && (height > maxHeight)) {
			height = (int) maxHeight;
		}

		// The rebuilt spec carries the possibly changed mode, so the children see the cap as
		// either an exact size or an upper bound.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
