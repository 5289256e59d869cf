/*
 * Plain holder of device fields, set and read directly, with no logic or checks.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

/**
 * getkey 请求里随 deviceId 发送的设备信息
 */
public class DeviceIdInfo {
    public String platform;
    public String softVersion;
    public String systemVersion;
    public String city;
    public String channel;
    public String screen;
    public String deviceId;
}
