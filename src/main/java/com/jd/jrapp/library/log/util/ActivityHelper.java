/*
 * Sets the status and navigation bar colours on API 23 and up, and can switch the status bar to
 * dark icons.
 */
package com.jd.jrapp.library.log.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the system bars of a screen; the colours are ARGB ints (0 transparent, -1 white).
 */
public class ActivityHelper {

    public static void setupWindow(Activity activity, int statusBarColor, boolean lightStatusBar, int navigationBarColor) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        // The system draws bar colours only with this flag set and translucent status cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        // Passing false never clears the light flag, so icons that are already dark stay dark.
        if (lightStatusBar) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
