// Stand-in for the risk-control SDK's com.jd.stat.security.jma.JMA: the soft fingerprint is the
// MD5 of the device's model, brand and ANDROID_ID.
package com.jd.stat.security.jma;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class JMA {

    public static String getSoftFingerprint(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String raw = Build.BRAND + "|" + Build.MODEL + "|" + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(raw.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
