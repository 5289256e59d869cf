package com.jd.jrapp.library.sgm.constants;

import com.jd.jrapp.library.sgm.APM;

/**
 * APM 常量与运行时共享的值
 */
public class ApmConstants {

    /** 数据格式版本 */
    public static final String SGM_VERSION = "1.0.1";

    /** 请求头 Sgm-SDK-Version */
    public static final String SgmSdkVersion = "1.0.1";

    /** Init and crash upload server; a setting, tests point it at a local server. */
    public static String UPLOAD_DOMAIN = "https://apm-upload.example";

    /** 本次启动的标识，首条数据入队时生成 */
    public static String APP_LAUNCH_ID;

    /** 当前页面 */
    public static String APM_CURRENT_UI;

    public static String getAppName() {
        return APM.getApmConfig() != null ? APM.getApmConfig().getAppName() : null;
    }

    public static String getInitPasskey() {
        return APM.getApmConfig() != null ? APM.getApmConfig().getInitPasskey() : null;
    }
}
