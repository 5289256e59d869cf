/*
 * Formats floats and integer strings for display, and centers text vertically using paint font
 * metrics.
 */
package com.jd.jr.nj.android.utils;

import android.graphics.Paint;

public class AmountFormatter {

    public static String format(float amount){
        // Whole values drop the fraction: 12.0f gives "12", while 12.5f gives "12.5".
        if(Math.round(amount) == amount){
            return String.valueOf(Math.round(amount));
        }

        return String.valueOf(amount);
    }

    /**
     * 计算使文字在top与bottom之间垂直居中的基线y坐标
     */
    public static float computeBaseline(float top, float bottom, Paint dy) {
        final Paint.FontMetrics fm = dy.getFontMetrics();
        // fm.top is negative, so with top 0, bottom 100, fm.top -40 and fm.bottom 10 the baseline
        // is 65 and the glyphs span 25..75.
        return (top + bottom - fm.bottom - fm.top) / 2;
    }

    /**
     * 将数字字符串转化为标准整数格式
     */
    public static String normalizeInteger(String s) {
        String result = s;
        try {
            // "007" becomes "7"; null, non-numeric or out-of-int-range input comes back unchanged.
            result = String.valueOf(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

}
