/*
 * Scales each page linearly between 0.906 at one page away or more and 1.0 when centred.
 */
package com.jd.jrapp.library.widget.viewpager;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    /** 最大尺寸 */
	public static final float MAX_SCALE = 1.0f;
	/** 最小尺寸 */
	public static final float MIN_SCALE = 0.906f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1) { // [-Infinity,-1)
			position = -1;
		} else if (position > 1) { // (1,+Infinity]
			position = 1;
		}
		// E.g. position -0.5 gives tempScale 0.5 and scale 0.906 + 0.5 × 0.094 = 0.953.
		float tempScale = position < 0 ? 1 + position : 1 - position;
		float slope = (MAX_SCALE - MIN_SCALE) / 1;
		float scaleValue = MIN_SCALE + tempScale * slope;

		view.setScaleX(scaleValue);
		view.setScaleY(scaleValue);
		
		// request layout below 4.4 version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			view.getParent().requestLayout();
		}
	}
}
