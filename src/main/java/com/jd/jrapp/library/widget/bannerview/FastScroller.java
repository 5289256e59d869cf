/*
 * A Scroller that replaces every startScroll duration with its own value, 800 ms by default. It
 * works like DurationScroller but adds a constructor that passes the flywheel option to Scroller.
 */
package com.jd.jrapp.library.widget.bannerview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FastScroller extends Scroller {
    private int duration = 800;

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FastScroller(Context context, Interpolator interpolator, boolean flywheel) {
        // flywheel only affects Scroller's fling behaviour; the fixed duration applies to
        // startScroll alone.
        super(context, interpolator, flywheel);
    }

    public void setDuration(int duration) {
        // Applies to scrolls started after this call; a scroll already running keeps its duration.
        this.duration = duration;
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
