/*
 * Shared string and integer codes that components use to exchange requests: three integer action
 * types, keys for values placed in parameter maps or bundles, and the method-name strings that
 * select which operation a component performs. Each constant is a fixed value, so the string
 * itself, not the field name, is what gets stored or compared. Renaming a field is harmless, but
 * changing a value changes the key that every reader of that value must look up.
 */
package com.jd.jrapp.library.common.constants;

/**
 * 通用代码表
 */
public class CommonCodes {
    /**
     * The three action codes are 1, 2 and 3 and are all distinct, so a receiver can tell the
     * forward, start and share actions apart by value.
     */
    public static final int forwardType = 1;

    public static final int startType = 2;

    //分享
    public static final int shareType = 3;

    /**
     * Keys for payment-related results and for the instructions that go with them: pay status
     * code, the forward bean to start, share info and a permission request.
     */
    public static class PayKeys {
        public static final String payCodeKey = "pay_code";//支付状态码的key
        public static final String startForwardBeanKey = "start_forwardbean";
        public static final String startSharedKey = "start_shared";//分享信息的key
        public static final String requestPermissionKey = "request_permission";//发送请求权限指令的key
    }

    /**
     * 调用组件时候参数key值
     */
    public static class ParamKeys {
        /**
         * Positional argument keys "param1" to "param5", so a caller passing three arguments fills
         * firstParam to thirdParam in that order.
         */
        public static final String firstParam = "param1";
        public static final String secondParam = "param2";
        public static final String thirdParam = "param3";
        public static final String fourthParam = "param4";
        public static final String fifthParam = "param5";

        /**
         * Result-side keys: the outcome, the returned object, a messenger for replies and the
         * result, request and UI-handling codes.
         */
        public static final String resultKey = "result";//请求结果的key
        public static final String resultDataKey = "result_data";//返回对象
        public static final String messengerKey = "key_messenger";//messenger对象
        public static final String resultCodeKey = "key_result_code";//结果码的key
        public static final String requestCodeKey = "key_request_code";//请求码的key
        public static final String uiHandleCodeKey = "key_ui_handle_code";
    }


    /**
     * 调用组件的请求方法名
     */
    public static class MethodNames {
        /**
         * These two names have no "METHOD_" prefix, unlike every other entry in this class, so a
         * comparison must use the exact value shown.
         */
        public static final String channelIdMethod = "getChannelId";//获取渠道号
        public static final String startForwardBeanMethod = "startForwardBean";//转跳界面

        /**
         * Each of the remaining names is "METHOD_" followed by the operation's name, which keeps
         * them out of the plain names above.
         */
        public static final String isLoginMethod = "METHOD_isLogin";//是否登陆
        public static final String getTokenMethod = "METHOD_getToken";//获取登陆Token
        public static final String refreshUserMethod = "METHOD_refreshUser";//刷新用户
        public static final String getDeviceInfoMethod = "METHOD_getDeviceInfo";//获取设备信息
        public static final String getLocationMethod = "METHOD_getLocation";//获取位置
        public static final String trackEventMethod = "METHOD_trackEvent";//上报事件
        public static final String reportPagePvMethod = "METHOD_reportPagePV";//上报页面PV
        public static final String openSharePanelMethod = "METHOD_openSharePannel";//打开分享面板
        public static final String reloginMethod = "METHOD_relogin";//重新登录
        public static final String gotoHomePageMethod = "METHOD_gotoHomePage";//转跳到首页界面
        public static final String getUserInfoMethod = "METHOD_getUserInfo";//获取用户信息
        public static final String getEntranceCodeMethod = "METHOD_getEntranceCode";//获取入口标识
        public static final String appendEntranceCodeMethod = "METHOD_appendEntranceCode";//追加入口标识
        public static final String getAdBannerDataMethod = "METHOD_getADBannerData";//获取AD数据
        public static final String goPayMethod = "METHOD_goPay";//支付
        public static final String goLoginMethod = "METHOD_goLogin";//登录
        public static final String getJdmaInitCommonInfoMethod = "METHOD_getJDMAInitCommonInfo";//获取JDMA初始化公共信息
        public static final String getA2Method = "METHOD_getA2";//获取登陆A2
        public static final String getUserAgentMethod = "METHOD_getUserAgent";//获取UserAgent
        public static final String getCurrentLocationMethod = "METHOD_getCurrentLocation";//获取当前坐标位置
        public static final String qdTrackEventMethod = "METHOD_QD_trackEvent";//QD事件上报
        public static final String requestPermissionMethod = "METHOD_requestPermission";//请求权限
        public static final String hasPermissionMethod = "METHOD_hasPermission";//是否有权限
    }
}
