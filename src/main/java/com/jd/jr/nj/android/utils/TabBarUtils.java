/*
 * Switches the status bar between dark and light icons by toggling one system UI flag.
 */
package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏文字颜色：浅色背景上用深色文字
 */
public class TabBarUtils {

    public static void setBarStyle(Activity activity, boolean darkText) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags first, so only the light-status-bar bit changes and the other
        // visibility flags are kept.
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
