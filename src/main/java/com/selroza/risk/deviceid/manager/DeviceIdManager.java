/*
 * Hands out one device id, preferring ids the host stored through the two setters and otherwise
 * making and keeping one of its own. Each method goes through the same private prefs file, opened
 * on the application context, so callers holding different activities share one set of values.
 * getDeviceId only writes its own key, and only on the first call that finds all three keys empty;
 * after that the stored id is reused until a host id is set, which then takes precedence on the
 * next read.
 */
package com.selroza.risk.deviceid.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selroza.risk.device.utils.AndroidIdUtil;

import java.util.UUID;

/**
 * The risk SDK's device id: the first id the host app set, else the second, else one made from
 * ANDROID_ID (or a random UUID) and kept in the prefs.
 */
public class DeviceIdManager {

    /**
     * Name of the SharedPreferences file holding all three ids.
     */
    private static final String PREFS = "BIOMETRIC_OBJECT";
    private static final String KEY_FIRST = "first_device_id";
    private static final String KEY_SECOND = "second_device_id";
    private static final String KEY_OWN = "device_id";

    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first-time callers can't each generate and store a different id.
     */
    public synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        // Lookup order is first id, then second id, then the stored generated id; the first
        // non-empty one wins.
        String id = prefs.getString(KEY_FIRST, "");
        if (TextUtils.isEmpty(id)) {
            id = prefs.getString(KEY_SECOND, "");
        }
        if (TextUtils.isEmpty(id)) {
            id = prefs.getString(KEY_OWN, "");
        }
        if (TextUtils.isEmpty(id)) {
            // Generation happens only when all three keys are empty, as on a fresh install with no
            // host ids.
            id = AndroidIdUtil.getAndroidId(context);
            if (TextUtils.isEmpty(id)) {
                // Fallback when ANDROID_ID is empty: a random UUID with its dashes stripped,
                // giving 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // commit writes synchronously, so the id is on disk before it is returned and later
            // calls read the same value.
            prefs.edit().putString(KEY_OWN, id).commit();
        }
        return id;
    }

    public boolean setFirstDeviceId(Context context, String deviceId) {
        // An empty or null id is refused with false and nothing is written; otherwise the result
        // is commit's success.
        return !TextUtils.isEmpty(deviceId) && prefs(context).edit().putString(KEY_FIRST, deviceId).commit();
    }

    public boolean setSecondDeviceId(Context context, String deviceId) {
        return !TextUtils.isEmpty(deviceId) && prefs(context).edit().putString(KEY_SECOND, deviceId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app; the application context makes the same file
        // reachable from any caller's context.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
