/*
 * Starts two security components, the background LogoManager init and SecurityInit. They are
 * started either with a caller-supplied server location and tracking data or with fixed defaults.
 * A separate helper reads their two fingerprints back into one JSON string.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.util.Log;

import com.jd.sec.LogoManager;
import com.jd.stat.security.SecurityInit;
import com.jd.stat.security.TrackBaseData;
import com.jd.stat.security.jma.JMA;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityInitHelper {
    public static void initSecurity(Context context, LogoManager.ServerLocation serverLocation,
                                    TrackBaseData trackBaseData) {
        LogoManager.getInstance(context).initInBackground(serverLocation);
        SecurityInit.init(context, trackBaseData, false, false);
    }

    public static void initSecurityDefault(Context context) {
        // The default path always uses ServerLocation.CHA and a TrackBaseData built with remote
        // config turned on.
        LogoManager.getInstance(context).initInBackground(LogoManager.ServerLocation.CHA);
        SecurityInit.init(context, new TrackBaseData.TrackBaseDataBuilder()
                .useRemoteConfig(true).build(), false, false);
    }

    /**
     * Both fingerprints are logged at debug level and then stored under the keys devicefinger and
     * jmafinger. A JSONException is printed, and whatever was already put is still returned as a
     * string.
     */
    static String buildDeviceFingerprintJson(Context context) {
        String deviceFingerPrint = LogoManager.getInstance(context).getLogo();
        String jmaFingerPrint = JMA.getSoftFingerprint(context);
        Log.d("LogoManager", "devicefinger = " + deviceFingerPrint);
        Log.d("LogoManager", "jmafinger = " + jmaFingerPrint);

        JSONObject json = new JSONObject();
        try {
            json.put("devicefinger", deviceFingerPrint);
            json.put("jmafinger", jmaFingerPrint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
