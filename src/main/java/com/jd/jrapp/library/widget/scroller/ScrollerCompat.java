/*
 * Abstract scroller contract shaped like Android's Scroller. fling takes start position, velocity,
 * min and max bounds and overscroll distances for both axes, and forceFinished stops the motion.
 */
package com.jd.jrapp.library.widget.scroller;

/**
 * 滚动器的统一接口，由LegacyScroller和OverScrollerCompat实现
 */
public abstract class ScrollerCompat {

    public abstract boolean computeScrollOffset();

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);
}
