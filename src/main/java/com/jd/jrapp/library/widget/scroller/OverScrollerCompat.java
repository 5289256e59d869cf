/*
 * Adapts android.widget.OverScroller to the ScrollerCompat calls, forwarding each one, including
 * the overscroll distances of fling. The scroller field is protected so IcsScrollerCompat can call
 * it directly.
 */
package com.jd.jrapp.library.widget.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerCompat extends ScrollerCompat {

    private boolean needsFinalize;
    protected final OverScroller scroller;

    public OverScrollerCompat(Context context) {
        super();
        needsFinalize = false;
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // When needsFinalize is set, one extra step is computed and discarded before the call
        // whose result is returned, and the flag is cleared so this happens once.
        if (needsFinalize) {
            scroller.computeScrollOffset();
            needsFinalize = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }
}
