/*
 * Keeps one saved window brightness between calls, so the instance methods belong in a pair.
 * setOpenBackgroundLight saves the window's current level before forcing it to full, and
 * resetOldScreenBright writes the saved level back. The static helpers read and change the
 * system-wide brightness setting and its auto mode through Settings.System, apart from the window
 * value.
 */
package com.selroza.risk.identity.face.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness for the face check: the system setting (0-255, auto mode) and this window's
 * own brightness.
 */
public class BrightnessTools {

    /**
     * Starts as BRIGHTNESS_OVERRIDE_NONE, so a reset with no prior setOpenBackgroundLight hands
     * the window back to the system level. A second setOpenBackgroundLight overwrites this value
     * with the already raised 1.0.
     */
    private float oldWindowBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    /** Lights this window fully; false when it could not be done. */
    public boolean setOpenBackgroundLight(Activity activity) {
        try {
            oldWindowBrightness = activity.getWindow().getAttributes().screenBrightness;
            setBrightness(activity, 255);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void resetOldScreenBright(Activity activity) {
        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = oldWindowBrightness;
            activity.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAutoBrightness(Context context) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * Writing system settings needs the app to be allowed to modify them. The SecurityException
     * the platform throws otherwise is not caught here.
     */
    public static void stopAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static int getScreenBrightness(Context context) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    /** Sets this window's brightness, 0-255. */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Scales 0-255 to the 0-1 float the window expects, e.g. 255 gives 1.0 and 128 about 0.50.
        // Values outside 0-255 are not clamped.
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
