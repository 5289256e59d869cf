package com.selroza.risk.biometric.core;

import android.content.Context;
import android.text.TextUtils;

import com.selroza.risk.deviceid.manager.DeviceIdManager;
import com.selroza.risk.util.httputil.LorasHttpCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the device token of the risk SDK (its device id) and keeps it per business id.
 */
public class BiometricManager {

    private static final BiometricManager INSTANCE = new BiometricManager();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static BiometricManager getInstance() {
        return INSTANCE;
    }

    public void getToken(Context context, String appId, String pin, LorasHttpCallback callback) {
        if (context == null || TextUtils.isEmpty(appId)) {
            callback.onFailInCurentThread(902, "ERR0R_FAIL_ERROR_PARAM");
            return;
        }
        String token = DeviceIdManager.getInstance().getDeviceId(context);
        tokens.put(appId, token);
        callback.onSuccess(token);
    }

    /**
     * The token last handed out for bizId, or the device token when none was.
     */
    public String getCacheTokenByBizId(Context context, String bizId, String pin) {
        String token = tokens.get(bizId);
        return token != null ? token : DeviceIdManager.getInstance().getDeviceId(context);
    }
}
