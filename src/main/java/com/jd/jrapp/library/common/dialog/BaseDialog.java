/*
 * Dialog bound to an Activity that can be made non-focusable or non-touchable at construction. It
 * calls an optional listener after cancel, and offers dp-to-pixel helpers and a check for a
 * missing or destroyed Activity.
 */
package com.jd.jrapp.library.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

import com.jd.jrapp.library.common.dialog.listener.CancelListener;

/**
 * 弹窗基类
 */
public class BaseDialog extends Dialog {

    protected Activity activity;
    protected Context context;
    /**
     * Invoked by cancel() only after super.cancel() has run; null means no callback.
     */
    protected CancelListener showListener;

    public BaseDialog(Activity activity, int theme) {
        this(activity, theme, true, true);
    }

    /**
     * @param focusable false时窗口不获取焦点
     * @param touchable false时窗口不接收触摸
     */
    public BaseDialog(Activity activity, int theme, boolean focusable, boolean touchable) {
        super(activity, theme);
        this.activity = activity;
        this.context = activity;
        if (!focusable) {
            // Set in the constructor, before the dialog is shown; FLAG_NOT_FOCUSABLE keeps key
            // input focus away from this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        if (!touchable) {
            // With FLAG_NOT_TOUCHABLE the window never receives touch events.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (showListener != null) {
            showListener.onCancel();
        }
    }

    public int dp(int dp) {
        return dpToPx(dp);
    }

    public int dp(float dp) {
        return dpToPx(dp);
    }

    public int dpToPx(float dp) {
        // applyDimension multiplies by the density; adding 0.5 before the int cast rounds, e.g. 3
        // dp at density 1.5 gives 4.5, then 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * @param defaultValue API 17以下无法判断是否已销毁时的返回值
     */
    public static boolean isActivityInvalid(Activity activity, boolean defaultValue) {
        // A null Activity counts as invalid, whatever defaultValue says.
        if (activity == null) {
            return true;
        }
        // isDestroyed exists only from API 17; on older systems the caller decides through
        // defaultValue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return defaultValue;
    }
}
