/*
 * Reads the platform's ANDROID_ID, turning every failure into an empty string.
 */
package com.selroza.risk.device.utils;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtil {

    /**
     * Never returns null; callers only need to test for empty.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The secure-settings lookup can return null, which becomes "".
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            // Any exception, including a null context failing on getContentResolver, also yields
            // "".
            return "";
        }
    }
}
