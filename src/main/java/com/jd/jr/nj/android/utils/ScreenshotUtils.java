/*
 * Renders views into bitmaps. captureViewBitmap copies a view's drawing cache. The scroll-view
 * methods draw the whole ScrollView into a bitmap tall enough for all of its children, optionally
 * repainting their backgrounds first.
 */
package com.jd.jr.nj.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

/**
 * @description 截屏工具类
 */

public class ScreenshotUtils {

    /**
     * 截屏view到位图
     *
     * @param v 需要截屏的视图
     * */
    public static Bitmap captureViewBitmap(View v) {

        Bitmap bitmap = null;
        // 允许当前窗口保存缓存信息，这样getDrawingCache()方法才会返回一个Bitmap
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap drawingCache = v.getDrawingCache();
        if (drawingCache != null) {
            // Copying the cache keeps the returned bitmap valid after the cache is disabled and
            // recycled below.
            bitmap = Bitmap.createBitmap(drawingCache);
            v.setDrawingCacheEnabled(false);
        }
        try {
            drawingCache.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when the view produced no drawing cache.
        return bitmap;
    }

    /**
     * 截取scrollview的屏幕
     * @return bitmap
     * */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        return captureScrollViewWithColor(scrollView,  Color.WHITE);
    }

    /**
     * 截取scrollview的屏幕
     * @param bgColor 背景颜色
     * @return bitmap
     * */
    public static Bitmap captureScrollViewWithColor(ScrollView scrollView, int bgColor) {
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The height is the sum of the children's heights, independent of the visible height,
            // e.g. children of 800 and 1200 pixels give a 2000-pixel bitmap.
            h += scrollView.getChildAt(i).getHeight();
            // White leaves the children's backgrounds untouched; any other color is applied to
            // each child and stays set after the capture.
            if (bgColor != Color.WHITE) {
                scrollView.getChildAt(i).setBackgroundColor(bgColor);
            }
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);

        scrollView.draw(canvas);
        return bitmap;

    }
}
