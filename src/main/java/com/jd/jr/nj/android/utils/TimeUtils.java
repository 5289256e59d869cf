/*
 * Formats a duration given in seconds as a clock string.
 */
package com.jd.jr.nj.android.utils;

import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtils {

    /**
     * 秒数转为 mm:ss，满一小时为 h:mm:ss
     */
    public static String formatDuration(int seconds) {
        // For example, 3725 gives h=1, m=2, s=5, which prints "1:02:05"; 125 gives "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
