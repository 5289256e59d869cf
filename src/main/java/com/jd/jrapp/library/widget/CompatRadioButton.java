package com.jd.jrapp.library.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 未附加到窗口时，post与removeCallbacks改由自身的Handler处理
 */
public class CompatRadioButton extends RadioButton {

    private Handler handler;

    public CompatRadioButton(Context context) {
        super(context);
    }

    public CompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean post(Runnable action) {
        // From API 24, a detached view holds posted runnables until it is attached. Here they go
        // to a Handler on the main Looper and run right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && !isAttachedToWindow()) {
            // The handler is created once and reused, so removeCallbacks reaches every runnable
            // posted through it.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler.post(action);
        }
        return super.post(action);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && !isAttachedToWindow()) {
            if (handler != null) {
                // Returns true without asking the parent, even if nothing was queued.
                handler.removeCallbacks(action); //直接在这里拦截，不交给父类处理
                return true;
            }
        }
        return super.removeCallbacks(action);
    }

}
