/*
 * A Scroller that ignores the duration its callers pass and always scrolls for its own duration,
 * 1500 ms unless changed. BannerView.setScrollTime installs it into the ViewPager and then sets
 * the time.
 */
package com.jd.jrapp.library.widget.bannerview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration = 1500;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }



    public void setDuration(int time) {
        duration = time;
    }

    /**
     * Returns the fixed duration used by both startScroll overloads.
     */
    public int getScrollDuration() {
        return duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
