/*
 * Lays an activity's content under the status bar and tints that bar black at a chosen alpha, with
 * light or dark icons.
 */
package com.jd.jrapp.library.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;

import com.jd.jrapp.library.common.RomUtils;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 内容延伸到状态栏下，状态栏为黑色、透明度 statusBarAlpha (0-255，0 为全透明)
     *
     * @param darkStatusIcons 状态栏图标用深色
     */
    public static void setStatusBarTranslucent(Activity activity, int statusBarAlpha, boolean darkStatusIcons) {
        // Sets the window style through RomUtils first; the colour is applied to the same window
        // afterwards.
        RomUtils.setStatusBarStyle(activity.getWindow(), true, darkStatusIcons);
        // Only the alpha varies, so statusBarAlpha 128 gives half-opaque black (0x80000000).
        activity.getWindow().setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }
}
