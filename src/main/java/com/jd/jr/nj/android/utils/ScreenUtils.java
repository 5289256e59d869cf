/*
 * Reads screen and status-bar sizes, detects a display notch through per-manufacturer system
 * hooks, and captures the current window as a Bitmap. Notch detection starts at hasNotch, which
 * picks one private check by Build.MANUFACTURER. Each check uses reflection, a system property or
 * a system feature, and treats any failure as no notch. The capture methods crop the decor view's
 * drawing cache using the sizes from getScreenWidth and getScreenHeight.
 */
package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Screen 工具类
 */
public class ScreenUtils {

    private static final int DEFAULT_FEATURE_FLAG = 0x00000008;

    /**
     * Vivo 刘海屏标识
     */
    private static final int VIVO_NOTCH_FEATURE = 0x00000020;

    /**
     * Throwing here also stops instances created through reflection.
     */
    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * get screen height
     */
    public static int getScreenHeight(Context context) {
        // Sizes come from the default display's metrics, in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * get screen width
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Starts from 25 dp converted to pixels, and keeps that value if the internal dimension
        // lookup below fails for any reason.
        int statusBarHeight = DensityUtils.dpToPx(context, 25f);
        try {
            //获取status_bar_height资源的ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 判断是否有刘海屏
     */
    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            // Loads a vendor utility class by name through the app's class loader and calls its
            // static hasNotchInScreen. On devices without that class the lookup throws, and false
            // is returned.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断是否有刘海屏
     */
    private static boolean hasOppoNotch(Context context) {
        // A notch is reported when the package manager lists this vendor feature string.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断是否有刘海屏
     */
    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The vendor class's static isFeatureSupport is asked about VIVO_NOTCH_FEATURE; any
            // reflection error leaves the result false.
            Class FtFeature = classLoader.loadClass("com.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH_FEATURE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断是否有刘海屏，ro.miui.notch 为 1 时有刘海
     */
    private static boolean hasXiaomiNotch() {
        boolean ret = false;
        try {
            // Reads the notch system property through the hidden SystemProperties.getInt with a
            // default of 0, so an absent property means no notch.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            ret = (int) get.invoke(SystemProperties, valueArgs) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断是否有刘海屏
     */
    public static boolean hasNotch(Activity activity) {
        String manufacturer = Build.MANUFACTURER;
        // An empty manufacturer, or one not matched below (matching is case-insensitive), gives
        // false without any probing.
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasHuaweiNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasXiaomiNotch();
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(activity);
        } else {
            return false;
        }
    }

    /**
     * 获取屏幕截图
     */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The drawing cache is built before it is read and destroyed once createBitmap has
        // returned.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The crop starts at the top-left corner and uses the display size, so the cache must be
        // at least that large or createBitmap throws.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, getScreenWidth(activity), getScreenHeight(activity));
        view.destroyDrawingCache();
        return b;
    }

    /**
     * 获取去除状态栏的屏幕截图
     */
    public static Bitmap captureScreenWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        Rect frame = new Rect();
        // The top edge of the visible frame is taken as the status bar height. With top 72 and
        // screen height 2340, the result is a 2340 - 72 = 2268 pixel tall strip starting at y =
        // 72.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, getScreenWidth(activity), getScreenHeight(activity) - statusBarHeight);
        view.destroyDrawingCache();
        return b;
    }
}
