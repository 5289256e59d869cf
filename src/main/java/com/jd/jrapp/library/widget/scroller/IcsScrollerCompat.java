/*
 * OverScroller-backed scroller whose computeScrollOffset calls the OverScroller directly, without
 * the parent's needsFinalize step.
 */
package com.jd.jrapp.library.widget.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScrollerCompat extends OverScrollerCompat {

    public IcsScrollerCompat(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

}
