package com.jd.jrapp.library.widget.webview;

import com.tencent.smtt.sdk.WebView;

/**
 * webview扩展点
 */
public interface WebViewService {

    String VIEW_TAG = "xview1001";
    /**
     * 默认服务名称
     */
    public static final String SERVICE_NAME = "webview_service";

    /**
     * Reports whether this extension is active. SafeWebView calls the other hooks whenever a
     * service is set, without checking this flag.
     */
    boolean isEnabled();

    /**
     * 获取webview useragent
     *
     * @return useragent，为空时不设置
     */
    String getUserAgent(WebView webView);

    /**
     * url开始加载后的通知
     *
     * @param view
     * @param url
     */
    void onPageUrlLoaded(WebView view, String url);
}
