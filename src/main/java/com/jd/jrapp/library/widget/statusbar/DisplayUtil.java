/*
 * Answers whether the device's configured screen size class counts as large, such as a tablet, by
 * reading the current resource configuration.
 */
package com.jd.jrapp.library.widget.statusbar;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕相关工具
 */
public class DisplayUtil {

    /**
     * 大屏（平板）设备
     */
    public static boolean isLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout, dropping its other flags such as long or
        // layout direction.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large both pass: SCREENLAYOUT_SIZE_XLARGE is 4, which is at least
        // SCREENLAYOUT_SIZE_LARGE, 3.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
