/*
 * Collects device identifiers through a lazily created singleton and static helpers. getInstance
 * runs a device ID lookup once before creating the instance, while getDeviceID and setDeviceID
 * delegate to DeviceIdManager. getOAID reports its result through a callback, and getAndroidID and
 * getIMEI read platform identifiers directly.
 */
package com.selroza.risk.biometric.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selroza.risk.device.utils.AndroidIdUtil;
import device.ImeiReader;
import com.selroza.risk.deviceid.manager.DeviceIdManager;
import com.selroza.risk.util.httputil.LorasHttpCallback;

public class BaseInfoService {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile BaseInfoService mInstance = null;

    private BaseInfoService() {

    }

    public static BaseInfoService getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BaseInfoService.class) {
                if (mInstance == null) {
                    // Runs inside the lock, so the lookup happens once before the instance is
                    // published; its returned ID is discarded.
                    DeviceIdManager.getInstance().getDeviceId(context);
                    mInstance = new BaseInfoService();
                }
            }
        }
        return mInstance;
    }

    public static boolean setDeviceID(Context context, int type, String deviceID) {
        // Type 1 sets the first ID and type 2 the second; any other type returns false without
        // calling the manager.
        switch (type) {
            case 1:
                return DeviceIdManager.getInstance().setFirstDeviceId(context, deviceID);

            case 2:
                return DeviceIdManager.getInstance().setSecondDeviceId(context, deviceID);

            default:
                return false;
        }
    }

    public String getDeviceID(Context context) {
        String strDeviceID = "";
        try {
            strDeviceID = DeviceIdManager.getInstance().getDeviceId(context);
        } catch (Exception e) {
            // Any exception from the manager becomes an empty string, so callers never see a
            // thrown error.
            strDeviceID = "";
        }
        return strDeviceID;
    }

    public static void getOAID(Context context, LorasHttpCallback callback) {
        try {
            // onSuccess runs inside the try, so an exception from the lookup or from the callback
            // itself leads to the failure callback with code 902.
            callback.onSuccess(JdcnOaidManager.getInstance().getOaid(context));
        } catch (Exception ex) {
            callback.onFailInCurentThread(902, "ERR0R_FAIL_ERROR_PARAM");
        }

    }

    public static String getAndroidID(Context context) {
        return context != null ? AndroidIdUtil.getAndroidId(context) : "";
    }

    public static String getIMEI(Context context) {
        String result = "";

        // The IMEI is read only below Android 10 and only with READ_PHONE_STATE granted; otherwise
        // the result stays empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PackageManager pkm = context.getPackageManager();
            if (pkm != null && pkm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = ImeiReader.getImei(context);
            }
        }

        return result;
    }

}
