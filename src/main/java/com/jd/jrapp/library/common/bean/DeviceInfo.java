/*
 * Holds device ID, app and system version strings and screen width and height, readable only
 * through getters and set only by the full constructor.
 */
package com.jd.jrapp.library.common.bean;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * The strings start as "" so a no-arg instance returns empty strings rather than null; the
     * full constructor stores whatever it is given, null included, and the screen sizes stay 0 in
     * the no-arg case.
     */
    private String deviceID = "";
    private String softVersion = "";
    private String systemVersion = "";
    private int screenWidth;
    private int screenHeight;

    public DeviceInfo() {
    }

    public DeviceInfo(String deviceID, String softVersion, String systemVersion, int screenWidth, int screenHeight) {
        this.deviceID = deviceID;
        this.softVersion = softVersion;
        this.systemVersion = systemVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
