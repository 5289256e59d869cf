/*
 * Holds static, process-wide state for the Xview classes: an enabled flag that defaults to true,
 * and the registered service and bridge, which stay null until set. Each Xview reads the service
 * in init and again in release.
 */
package com.jd.jrapp.library.widget.xview;

public class XviewManager {
    public static final String TAG = "Xview";
    public static final String LINK_URL_KEY = "LinkURL";
    public static boolean enabled = true;
    private static XviewService service;
    private static XviewJsBridge jsBridge;


    public static void setEnabled(boolean enabled) {
        XviewManager.enabled = enabled;
    }


    /**
     * 获取Xview相关服务
     *
     * @return
     */
    public static XviewService getService() {
        return service;
    }

    /**
     * 是否启用Xview
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static XviewJsBridge getJsBridge() {
        return jsBridge;
    }

    public static void setJsBridge(XviewJsBridge jsBridge) {
        XviewManager.jsBridge = jsBridge;
    }

    public static void setService(XviewService service) {
        XviewManager.service = service;
    }
}
