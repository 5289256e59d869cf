package com.jd.jrapp.library.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

import com.jd.jrapp.library.common.dialog.listener.CancelListener;

/**
 * 弹窗基类
 */
public class BaseDialog extends Dialog {

    protected Activity activity;
    protected Context context;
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
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        if (!touchable) {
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
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * @param checkFinishing true时正在结束的Activity也算无效
     */
    public static boolean isActivityInvalid(Activity activity, boolean checkFinishing) {
        if (activity == null) {
            return true;
        }
        if (checkFinishing && activity.isFinishing()) {
            return true;
        }
        return activity.isDestroyed();
    }
}
