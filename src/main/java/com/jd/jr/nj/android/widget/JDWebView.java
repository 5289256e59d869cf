/*
 * Web view subclass that applies a fixed configuration at construction and refuses to load after
 * being destroyed. Every constructor runs init, which drops one named JavaScript interface and
 * then sets caching, zoom, layout, storage, geolocation and file-access options. It also appends
 * device and app key-value pairs to the engine's default user agent. destroy sets a flag that
 * turns both loadUrl overloads into no-ops, and it detaches the chrome, view and download
 * listeners before the engine is torn down.
 */
package com.jd.jr.nj.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jd.jr.nj.android.utils.DeviceInfoUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class JDWebView extends WebView {

    /**
     * Set once in destroy and never reset; both loadUrl overloads check it.
     */
    private boolean destroyed = false;
    private ProgressBar progressBar;

    public JDWebView(Context context) {
        super(context);
        init();
    }

    public JDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public JDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Removes any interface registered under this name before the settings are applied.
        removeJavascriptInterface("searchBoxJavaBridge_");
        configureSettings();
    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // LOAD_DEFAULT uses cached resources according to normal HTTP cache rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);

        // 必须打开
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(true);

        //隐藏放大缩小
        settings.setDisplayZoomControls(false);
        // Zoom stays available through gestures, while setDisplayZoomControls(false) above hides
        // the on-screen zoom buttons.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport plus overview mode fits the page width to the screen, and SINGLE_COLUMN
        // also reflows content into one column.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources; the setting
            // exists only from API 21, hence the version check.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //Mixed Content
        }

        // 打开数据库缓存DatabaseEnabled
        settings.setDatabaseEnabled(true);
        // The geolocation permissions database is kept in a private app directory obtained with
        // the name "database".
        String databaseDir = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(databaseDir);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);

        // 文件系统缓存appCache
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // The app cache is capped at 8 * 1024 * 1024 = 8388608 bytes and stored in the app's cache
        // directory.
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        // Any exception while building the string is swallowed, leaving the engine's default user
        // agent in place.
        try {
            String userAgent = settings.getUserAgentString();
            // Pairs are appended directly after the default user agent, starting with
            // "/application=" and separated by "&"; brand and manufacturer fall back to "" when
            // empty.
            StringBuilder builder = new StringBuilder(userAgent)
                    .append("/application=JR-NJ-APP")
                    .append("&clientType=").append("android")
                    .append("&deviceId=").append(DeviceInfoUtils.getDeviceId(getContext()))
                    .append("&xjkVersion=").append("9.1.1")
                    .append("&version=").append("7.7.0")
                    .append("&clientVersion=").append("7.7.0")
                    .append("&osVersion=").append(Build.VERSION.RELEASE)
                    .append("&osName=").append(Build.MODEL)
                    .append("&HiClVersion=").append("7.7.0")
                    .append("&netWork=").append(NetworkUtils2.getNetworkType(getContext()))
                    .append("&ip=").append(NetworkUtils2.getIpAddress(getContext()))
                    .append("&mac=").append(DeviceInfoUtils.getMacAddress(getContext()))
                    .append("&*#@jdPaySDK*#@jdPayChannel=jdFinance")
                    .append("&jdPayChannelVersion=").append("7.7.0")
                    .append("&jdPaySdkVersion=").append("1.1.3")
                    .append("&androidBrand=").append(!TextUtils.isEmpty(Build.BRAND) ? Build.BRAND : "")
                    .append("&androidManufacturer=").append(!TextUtils.isEmpty(Build.MANUFACTURER) ? Build.MANUFACTURER : "")
                    .append("&jdPayClientName=")
                    .append("Android")
                    .append("*#@jdPaySDK*#@");
            userAgent = builder.toString();
            settings.setUserAgentString(userAgent);
        } catch (Exception ignored) {
        }
    }

    public interface ScrollListener {
        void onScrolled(int l, int t);
    }

    private ScrollListener scrollListener;

    @Override
    public void destroy() {
        // The flag is set first, so a loadUrl arriving during teardown is already ignored.
        destroyed = true;
        //去掉相关的Listener
        setWebChromeClient(null);
        // Clients are detached before super.destroy, so no further callbacks reach them.
        setWebViewClient(null);
        setDownloadListener(null);

        super.destroy();
    }

    /**
     * Returns a boxed Boolean that wraps the primitive field and so is never null.
     */
    public Boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void loadUrl(String s, Map<String, String> map) {
        // After destroy the call returns silently instead of loading.
        if (destroyed)
            return;
        super.loadUrl(s, map);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void loadUrl(String s) {
        if (destroyed)
            return;

        super.loadUrl(s);
    }
}
