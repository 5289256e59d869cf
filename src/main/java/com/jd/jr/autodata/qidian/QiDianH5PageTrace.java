/*
 * Turns on JavaScript for a WebView and reports a page view using its current title and URL. Views
 * that are not WebViews, and a null activity, are ignored silently.
 */
package com.jd.jr.autodata.qidian;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * H5 页面浏览上报
 */
public class QiDianH5PageTrace {

    private static final QiDianH5PageTrace sInstance = new QiDianH5PageTrace();

    public static QiDianH5PageTrace getInstance() {
        return sInstance;
    }

    /**
     * H5 上报需要页面脚本可运行
     */
    public void initWebView(View webView) {
        // Any other view type is left untouched.
        if (webView instanceof WebView) {
            ((WebView) webView).getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * 以 WebView 当前标题和地址上报一次 H5 页面浏览
     */
    public void traceH5PageView(View webView, Activity activity) {
        if (webView instanceof WebView && activity != null) {
            WebView web = (WebView) webView;
            // getTitle and getUrl can be null before a page has loaded; they are passed on as they
            // are.
            QiDianPageReport.getInstance().reportH5PV(activity, web.getTitle(), web.getUrl());
        }
    }
}
