package com.jd.jrapp.library.widget.container;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * While detached on API 24 and later, posts go to a Handler on the calling thread's looper instead
 * of the view's queue, which runs them only after attach.
 */
public class SafePostLinearLayout extends LinearLayout {
    private Handler handler;

    public SafePostLinearLayout(Context context) {
        super(context);
    }

    public SafePostLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean post(Runnable action) {
        if (Build.VERSION.SDK_INT >= 24 && action != null && !isAttachedToWindow()) {
            handler = new Handler();
            return handler.post(action);
        }
        return super.post(action);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Removal reaches only the most recently created handler, and only while the view is still
        // detached.
        if (Build.VERSION.SDK_INT >= 24 && action != null && !isAttachedToWindow() && handler != null) {
            handler.removeCallbacks(action);
            return true;
        }
        return super.removeCallbacks(action);
    }
}
