/*
 * Holds mutable static settings for the analytics SDK. Each endpoint URL is built by appending a
 * fixed path to HOST.
 */
package com.jd.jr.autodata.network.http;

/**
 * 上报配置
 */
public class Configure {
    /**
     * 祈点平台分配的应用名，startTrace 时写入
     */
    public static String QIDIANAPPNAME = "";
    /**
     * 可视化埋点码，服务端确认后写入，非空即进入可视化模式
     */
    public static String VISUALIZED_CODE = "";
    /**
     * 采集服务地址（开关、白名单、上报）；可用系统属性 qidian.host 指向别处
     */
    public static String HOST = System.getProperty("qidian.host", "https://analytics.example");

    public static String getEx5SwitchUrl() {
        return HOST + "/ex5Switch";
    }

    public static String getWhiteListUrl() {
        return HOST + "/whiteList";
    }

    public static String getReportUrl() {
        return HOST + "/report";
    }

    public static String getDauUrl() {
        return HOST + "/dau";
    }

    public static String getVisualizedUrl() {
        return HOST + "/visualized";
    }
}
