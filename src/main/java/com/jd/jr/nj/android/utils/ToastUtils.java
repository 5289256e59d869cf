/*
 * Shows short or long toasts from text or string resources. Every variant goes through show, which
 * drops a null context or empty text.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示条
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        // The resource is resolved before show's null check, so the Res variants need a non-null
        // context.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToastRes(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    // 领取成功等带图标的提示
    public static void showIconToast(Context context, String msg) {
        // Shown as a plain short toast; no icon is added here.
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context rather than the caller's.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
