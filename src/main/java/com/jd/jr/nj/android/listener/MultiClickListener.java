package com.jd.jr.nj.android.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 最近5次点击都发生在1秒内时触发
 */
public abstract class MultiClickListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL = 1000;

    private static final int CLICK_COUNT = 5;

    /**
     * Static, so every MultiClickListener instance shares one click history.
     */
    private static long[] clickTimestamps = new long[CLICK_COUNT];

    @Override public void onClick(View view) {
        // Drop the oldest time. Slot 0 then holds the fifth most recent click, e.g. clicks at 0,
        // 200, 400, 600 and 900 ms fire.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length-1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - clickTimestamps[0] <= CLICK_INTERVAL) {
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View v);
}
