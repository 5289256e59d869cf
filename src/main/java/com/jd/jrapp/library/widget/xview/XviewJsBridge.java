/*
 * Declares the native methods a page's script may call, with most of them marked
 * @JavascriptInterface; onLoadUrl and onPageFinished carry no such mark and are called from Java.
 * Implementations come from XviewService.createJsBridge, and Xview calls onLoadUrl when the bridge
 * is set and before each page load.
 */
package com.jd.jrapp.library.widget.xview;

import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public interface XviewJsBridge {

    /**
     * @param shareState 分享状态
     * @param shareType  分享类型
     */
    @JavascriptInterface
    public void sendH5ShareState(int shareState, int shareType);

    /**
     * 关闭弹窗
     */
    @JavascriptInterface
    public void closeXview(String data);

    @JavascriptInterface
    public void getResponse(String data);

    /**
     * h5页面资源加载结果回调
     */
    @JavascriptInterface
    public void pageStatusCallBack(String data);

    /**
     * 关闭webView
     */
    @JavascriptInterface
    public void closeWebView(String data);

    /**
     * 关闭webView
     */
    @JavascriptInterface
    public void closeAndWebView(String data);

    @JavascriptInterface
    public void closeWebViewExtend(String data);

    /**
     * 获取设备号
     */
    @JavascriptInterface
    public void getDeviceID();

    /**
     * @param jsonObject token的json
     */
    @JavascriptInterface
    public void sendToken(JSONObject jsonObject);

    /**
     * 发短信
     */
    @Deprecated
    @JavascriptInterface
    public void sendSms(String data);

    /**
     * 支付Sdk的接口
     */
    @JavascriptInterface
    public void JDPaySDK(String data);

    @JavascriptInterface
    public void updateApp();

    @JavascriptInterface
    public void JDJRWebStat(String data);

    /**
     * 微信通用协议
     */
    @JavascriptInterface
    public void sendWeiXinCot(String data);

    /**
     * 导航栏的接口
     */
    @JavascriptInterface
    public void WebViewNaviBar(String data);

    /**
     * 通知将要加载的url
     *
     * @param url
     */
    public void onLoadUrl(String url);

    public void onPageFinished(WebView view, String url);

}
