package com.jd.jrapp.library.common.bean;

import android.os.Build;

/**
 * 设备信息，由宿主填充
 */
public class DeviceInfo {

    public String deviceID = "";
    public int screenWidth;
    public int screenHeight;
    public String softVersion = "";
    public String systemVersion = Build.VERSION.RELEASE;

    public String getDeviceID() {
        return deviceID;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }
}
