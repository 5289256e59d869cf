/*
 * Wraps the com.tencent.smtt WebView so every constructor applies the same setup: remove the
 * searchBoxJavaBridge_ interface, run an API 17 accessibility workaround, configure WebSettings
 * and install a default client. A static WebViewService, shared by all instances, may supply the
 * user agent at construction and is told about each URL passed to loadUrl. After destroy the view
 * ignores further loadUrl calls, and scroll changes are passed to an optional listener.
 */
package com.jd.jrapp.library.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 对{@link WebView}的封装，统一处理默认设置及部分系统兼容问题。
 */
@SuppressLint("SetJavaScriptEnabled")
public class SafeWebView extends WebView {

    /**
     * 业务方可以扩展webview设置、ua等。
     */
    private static WebViewService webviewService;
    /**
     * Receives the new horizontal and vertical scroll offsets from onScrollChanged.
     */
    private OnScrollListener scrollListener;
    /**
     * Set by destroy; once true, both loadUrl overloads return without loading or notifying.
     */
    private boolean destroyed = false;
    /**
     * {@link WebView} this is a 100% identical constructor but we call
     * {@link #onCreate()} at its end to run any of our own edits.
     */
    @SuppressWarnings("deprecation")
    public SafeWebView(Context context) {
        super(context);
        // Each constructor ends with onCreate, so the setup runs whichever constructor is used.
        onCreate();
    }

    /**
     * 默认的WebViewClient，SSL证书错误时不继续加载
     */
    private WebViewClient sslTolerantClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only calls the base implementation; the handler receives no proceed call here.
            super.onReceivedSslError(view, handler, error);
        }
    };

    /**
     * API 17上辅助功能开启时，通过反射重置AccessibilityManager的状态
     */
    @SuppressWarnings("unused")
    private void applyAccessibilityWorkaround() {
        // @formatter:off
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Runs only on API 17 and only with a context.
            final Context context = getContext();
            if (context != null) {
                try {
                    AccessibilityManager manager = (AccessibilityManager) context
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // Nothing to reset when accessibility is off.
                    if (!manager.isEnabled()) {
                        return; // No need to apply the fix
                    }
                    // Calls the private setState(int) method with 0 through reflection; if the
                    // method is missing or the call fails, the exception is printed and
                    // construction continues.
                    Method setStateMethod = manager.getClass().getDeclaredMethod("setState", int.class);
                    setStateMethod.setAccessible(true);
                    setStateMethod.invoke(manager, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // @formatter:on
    }

    private void onCreate() {
        // removeJavascriptInterface is called only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统默认注入的JS接口
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // The workaround and settings run before the default client is set, and a client set later
        // by a caller replaces that client.
        applyAccessibilityWorkaround();
        configSettings();
        setWebViewClient(sslTolerantClient);
    }

    /**
     * 配置默认的WebSettings
     */
    private void configSettings() {
        // Any Throwable from the settings calls is printed and swallowed, so a failure skips the
        // remaining settings without failing construction.
        try {
            WebSettings webSettings = getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setUseWideViewPort(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLightTouchEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDomStorageEnabled(true);
            // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB app cache limit.
            webSettings.setAppCacheMaxSize(8388608L);
            webSettings.setAllowFileAccess(false);
            webSettings.setAppCacheEnabled(true);
            // These two file-URL settings are applied only on API 16 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            // The service is static, so it must be registered before the view is created to affect
            // the user agent; a null or empty value keeps the default.
            if (webviewService != null) {
                String ua = webviewService.getUserAgent(this);
                if (!TextUtils.isEmpty(ua)) {
                    webSettings.setUserAgentString(ua);
                }
            }
            if (getContext() != null) {
                // The app cache lives in the application's cache directory.
                webSettings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Affects every instance: user agents of views created afterwards, and URL notifications from
     * any view from then on.
     */
    public static void setWebviewService(WebViewService service) {
        webviewService = service;
    }


    /**
     * 添加页面加载完成通知
     *
     * @param url
     */
    public void notifyUrlLoaded(String url) {
        // Called right after the load is requested, not when the page finishes.
        if (webviewService != null) {
            webviewService.onPageUrlLoaded(this, url);
        }
    }

    /**
     * {@link WebView#WebView(Context, AttributeSet, int)}.
     */
    @SuppressWarnings("deprecation")
    public SafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    /**
     * {@link WebView#WebView(Context, AttributeSet)}.
     */
    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    @Override
    public void destroy() {
        // The flag is set first so loads attempted during teardown are ignored, and the clients
        // and download listener are cleared before the base destroy.
        destroyed = true;
        setWebChromeClient(null);
        setWebViewClient(null);
        setDownloadListener(null);
        super.destroy();
    }


    /**
     * Returns a boxed Boolean of the destroyed flag.
     */
    public Boolean isDestroyed() {
        return destroyed;
    }


    @Override
    public void loadUrl(String url) {
        // After destroy the call is ignored and the service gets no notification.
        if (destroyed) return;
        super.loadUrl(url);
        notifyUrlLoaded(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (destroyed) return;
        super.loadUrl(url, additionalHttpHeaders);
        notifyUrlLoaded(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs first, then the listener gets only the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int l, int t);
    }
}
