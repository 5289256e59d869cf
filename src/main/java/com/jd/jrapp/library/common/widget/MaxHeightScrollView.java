/*
 * A ScrollView whose measured height is capped. The cap is fixed once in the constructor from two
 * optional XML attributes: a ratio of the display height and an absolute dimension. onMeasure then
 * rewrites the incoming height spec against the cap before the normal ScrollView measurement runs.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.jd.jrapp.library.common.ui.R;

public class MaxHeightScrollView extends ScrollView {

	private static final float DEFAULT_RATIO = 0.6f;

	private static final float DEFAULT_HEIGHT = 0;

	private float maxRatio = DEFAULT_RATIO;

	/**
	 * Holds the dimension attribute in pixels until applyMaxHeight replaces it with the final cap;
	 * 0 means no absolute limit was given.
	 */
	private float maxHeight = DEFAULT_HEIGHT;

	public MaxHeightScrollView(Context context) {
		super(context);

		applyMaxHeight();

	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		applyMaxHeight();
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		applyMaxHeight();
	}

	/**
	 * Only attributes present in the XML are visited, so missing ones keep their field defaults.
	 * The TypedArray is recycled afterwards, as the framework requires.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);

		final int N = attributes.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = attributes.getIndex(i);
			if (attr == R.styleable.MaxHeightScrollView_maxRatioByScreenHeight) {
				maxRatio = attributes.getFloat(attr, DEFAULT_RATIO);
			} else if (attr == R.styleable.MaxHeightScrollView_maxHeight) {
				maxHeight = attributes.getDimension(attr, DEFAULT_HEIGHT);
			}
		}
		attributes.recycle();
	}

	/**
	 * With no dimension the cap is ratio × display height; otherwise it is the smaller of the two.
	 * With a 2000 px display and ratio 0.6, no dimension gives 1200, a 1500 px dimension also
	 * gives 1200, and an 800 px dimension gives 800.
	 */
	private void applyMaxHeight() {
		if (maxHeight <= 0) {
			maxHeight = maxRatio * getScreenHeight(getContext());
		} else {
			maxHeight = Math.min(maxHeight, maxRatio * getScreenHeight(getContext()));
		}
	}

	/**
	 * Height in pixels of the default display, read from the window manager.
	 */
	private int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// EXACTLY and AT_MOST only cap the size and keep their mode, so EXACTLY stays exact at the
		// capped height; UNSPECIFIED becomes AT_MOST the cap. The cast drops the fraction, e.g. 1199.6
		// becomes 1199.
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

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
