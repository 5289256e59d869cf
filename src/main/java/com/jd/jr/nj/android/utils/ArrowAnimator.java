/*
 * Static 200 ms animations for a dropdown. expand fades a view in from transparent. collapse fades
 * it out and then hides it. The two arrow methods rotate to 180 degrees or back to 0.
 */
package com.jd.jr.nj.android.utils;

import android.view.View;

/**
 * 下拉面板的展开/收起，以及箭头的转向
 */
public class ArrowAnimator {

    private static final long DURATION = 200;

    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    public static void collapse(final View view) {
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Alpha is reset to 1 after hiding, so the view is opaque if something else shows
                // it later; expand sets its own starting alpha.
                view.setAlpha(1f);
            }
        }).start();
    }

    public static void animateExpand(View arrow) {
        // Rotation targets are absolute, so repeated calls leave the arrow at 180 degrees instead
        // of turning it further.
        arrow.animate().rotation(180f).setDuration(DURATION).start();
    }

    public static void animateCollapse(View arrow) {
        arrow.animate().rotation(0f).setDuration(DURATION).start();
    }
}
