/*
 * Converts dp to pixels with the screen density, adding 0.5 so the cast rounds: at density 1.5,
 * 3dp gives 4.5 + 0.5, which is 5px.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
