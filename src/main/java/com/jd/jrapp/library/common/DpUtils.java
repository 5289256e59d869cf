/*
 * Converts dp to whole pixels with the display density, rounding to nearest: 10 dp at density 2.75
 * gives 27.5 + 0.5, cast to 28.
 */
package com.jd.jrapp.library.common;

import android.content.Context;

/**
 * dp换算
 */
public class DpUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
