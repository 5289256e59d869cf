/*
 * Remembers which URL each ImageView loaded. It looks the URL up for a single view or for the
 * first tracked image inside a layout. Every method synchronizes on the singleton, so tracking and
 * lookups from different threads do not interleave.
 */
package com.jd.jr.autodata.qidian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 记住图片控件加载的地址，点击时随记录上报
 */
public class QiDianImageDataTrace {

    private static final QiDianImageDataTrace sInstance = new QiDianImageDataTrace();

    /**
     * Weak keys let an ImageView that is garbage-collected drop its entry without clearImageTrace.
     * Tracing the same view again replaces its URL.
     */
    private final Map<ImageView, String> mImageUrls = new WeakHashMap<>();

    public static QiDianImageDataTrace getInstance() {
        return sInstance;
    }

    public synchronized void traceImageUrl(ImageView view, String imageUrl) {
        if (view != null && imageUrl != null) {
            mImageUrls.put(view, imageUrl);
        }
    }

    /**
     * 未跟踪的图片返回 null
     */
    public synchronized String getImageResourceUrl(ImageView view) {
        return mImageUrls.get(view);
    }

    /**
     * 布局中第一个已跟踪图片的地址，没有则为 null
     */
    public synchronized String traceImageInLayout(ViewGroup group) {
        // Depth-first in child order, so an earlier child's subtree wins. Example: a nested
        // tracked image under child 0 beats a tracked ImageView at child 1. The recursive calls
        // re-enter the same lock, which synchronized allows.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            String url = null;
            if (child instanceof ImageView) {
                url = mImageUrls.get(child);
            } else if (child instanceof ViewGroup) {
                url = traceImageInLayout((ViewGroup) child);
            }
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    public synchronized void clearImageTrace() {
        mImageUrls.clear();
    }
}
