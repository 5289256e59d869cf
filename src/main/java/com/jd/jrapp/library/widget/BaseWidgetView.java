/*
 * View base whose helpers convert dp to pixels with the display density. The instance methods use
 * the view's own context, and every path ends in dip2px, which rounds to the nearest pixel.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自绘控件基类，提供dp换算
 */
public class BaseWidgetView extends View {

    public BaseWidgetView(Context context) {
        super(context);
    }

    public BaseWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int dpToPx(int dp) {
        return dipToPx(getContext(), dp);
    }

    public int dpToPixel(float dp) {
        return dip2px(getContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 2.75, 3 dp gives 8.25 + 0.5 = 8.75, so 8, and 5 dp gives 13.75 + 0.5 = 14.25, so 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }
}
