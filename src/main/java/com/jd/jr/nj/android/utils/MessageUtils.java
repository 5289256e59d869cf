/*
 * Checks whether a runtime permission is granted, and shows a long toast asking the user to enable
 * a denied permission in system settings.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限相关的提示
 */
public class MessageUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限被拒绝时提示到设置中打开
     */
    public static void showPermissionDenied(Context context, String permissionName) {
        ToastUtils.showLongToast(context, "请在系统设置中开启" + permissionName + "权限");
    }
}
