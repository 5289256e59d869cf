package com.jd.jr.nj.android.listener;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_INTERVAL = 1000;
    /**
     * Static, so one accepted click blocks clicks on every instance for the next 1000 ms.
     */
    private static long lastClickTime;

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long nowClickTime = System.currentTimeMillis();
        long timeD = nowClickTime - lastClickTime;
        // Rejected clicks leave lastClickTime unchanged, so the window runs from the last accepted
        // click.
        if (timeD >= MIN_CLICK_INTERVAL) {
            lastClickTime = nowClickTime;
            onSafeClick(v);
        }
    }
}
