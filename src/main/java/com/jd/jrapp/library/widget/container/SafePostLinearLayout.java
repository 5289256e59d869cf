package com.jd.jrapp.library.widget.container;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * While detached on API 24 and later, posts go to a Handler on the main looper instead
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && !isAttachedToWindow()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler.post(action);
        }
        return super.post(action);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Removal reaches both the shared handler and the view's own queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && handler != null) {
            handler.removeCallbacks(action);
        }
        return super.removeCallbacks(action);
    }
}
