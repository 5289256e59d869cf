/*
 * Wraps a TransparentWebView, a close button and a hidden log text view in a RelativeLayout that
 * stays GONE until the loaded page reports success. loadPage starts a load, the WebViewClient's
 * onPageFinished sets pageLoaded, and onPageStatusCallBack sets pageStatus; whichever arrives
 * second passes the check in handlePageFinished, which posts displayRunnable to show the view and
 * notify the PageListener. A status other than "1", a close click, or attachTo replacing this view
 * calls release, which destroys the WebView, detaches this view and clears the service's has-Xview
 * flag. The service from XviewManager, when set, supplies the bridge, WebView setup and log
 * reporting.
 */
package com.jd.jrapp.library.widget.xview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class Xview extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = "Xview";

    public static final String LINK_URL_KEY = "LinkURL";
    public static final String STATUS_PENDING = "0"; //未完成
    public static final String STATUS_COMPLETE = "1"; //已完成
    /**
     * STATUS_OK and STATUS_COMPLETE share the value "1", so a successful callback matches either
     * name.
     */
    public static final String STATUS_OK = "1"; //页面加载成功
    public static final String STATUS_ERROR = "2"; //页面加载失败
    public static final String STATUS_OTHER = "3";
    public static final String HOME_TAG = "shouye5023";
    /**
     * Read once in init from XviewManager; it stays null when no service was registered, and each
     * use below checks for that.
     */
    protected XviewService service;

    protected ImageView closeView;
    protected TransparentWebView webView;
    protected TextView statusView;
    protected ErrorListener errorListener;

    //加载结果标志位
    protected String pageStatus = "-1";
    protected PageListener pageListener;
    protected XviewJsBridge jsBridge;
    protected String linkInfo = "";
    protected boolean closeVisible = false;
    protected Context hostContext;

    public Xview(Context context) {
        super(context);
        init(context);
    }

    public Xview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected boolean pageLoaded = false;
    protected boolean fullscreen = false;
    protected boolean destroyed = false;
    protected StringBuffer logBuffer;

    /**
     * Without the close button the WebView ignores touches, so they pass to the views underneath;
     * with it the page can be used.
     */
    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
        //裸窗模式下，遮罩层不可点击
        this.webView.setTouchEnabled(closeVisible);
        this.closeView.setVisibility(closeVisible ? VISIBLE : GONE);
    }

    /**
     * 判断遮罩层是否可点
     *
     * @return
     */
    public boolean isTouchEnabled() {
        return this.webView.isTouchEnabled();
    }

    public View getCloseView() {
        return this.closeView;
    }

    public int getLoadStatus() {
        // pageStatus starts at "-1", which matches no STATUS constant. This returns 1 only when
        // onPageFinished has run and the status is "1"; an error status "2" or the initial "-1"
        // gives 0.
        return this.pageLoaded && STATUS_OK.equals(pageStatus) ? 1 : 0;
    }

    public boolean isCloseVisible() {
        return this.closeVisible;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setHideClose(boolean hideClose) {
        this.hideClose = hideClose;
    }

    /**
     * Passing null only clears the field; a non-null bridge is told the WebView's current URL at
     * once.
     */
    public void setJavascriptInterface(XviewJsBridge bridge) {
        this.jsBridge = bridge;
        if (bridge != null) {
            bridge.onLoadUrl(webView.getUrl());
        }
    }

    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    protected static boolean debugMode = false;

    public void setDebugMode(boolean debugMode) {
        Xview.debugMode = debugMode;
    }

    /**
     * Bound to the thread that builds the view, and used only to run displayRunnable there.
     */
    protected Handler handler = new Handler();
    /**
     * readyDisplay操作
     */
    protected Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {
            // release can run before this posted task executes; the destroyed flag keeps it from
            // showing a removed view.
            if (destroyed) {
                log("当前Xivew已经被移除,终止显示操作");
                return;
            }
            if (pageListener != null) {
                pageListener.onReady(Xview.this);
            }
            //正确显示xview，此时xview为可见状态
            Xview.this.setVisibility(VISIBLE);
            log("onReadyDisplay-->Xview在视图中可见");
        }
    };

    protected void init(Context context) {

        destroyed = false;
        hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_xview_layout, this);
        // The fixed id lets attachTo find an existing Xview inside an Activity's content view.
        setId(R.id.xview);
        logBuffer = new StringBuffer();
        statusView = findViewById(R.id.tv_status);
        statusView.setVisibility(GONE);
        webView = findViewById(R.id.webview);
        // The tag points from the WebView back to this wrapper, so code holding only the WebView
        // can reach it.
        webView.setTag(R.id.xview, this);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        service = XviewManager.getService();
        // Bridge creation and WebView setup happen only when a service is registered; otherwise
        // jsBridge stays null and loadPage skips the bridge notification.
        if (null != service) {
            jsBridge = service.createJsBridge(hostContext, webView);
            service.initWebView(hostContext, webView);
            setJavascriptInterface(jsBridge);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set before handlePageFinished runs its check; about:blank loads from
                // clearContent also set it, but handlePageFinished filters that URL.
                pageLoaded = true;
                log("onPageFinished.url=" + url);
                handlePageFinished(url);
                if (null != pageListener) {
                    pageListener.onPageLoaded(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                log("onPageStarted-->");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Recording "2" keeps getLoadStatus at 0 and handlePageFinished from showing the
                // view; errorListener gets type 1 here and type 2 for SSL errors.
                pageStatus = STATUS_ERROR;
                log("onReceivedError.=" +
                        (null != error ? error.getDescription() : ""));
                if (null != errorListener) {
                    errorListener.onError(1);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
                super.onReceivedSslError(view, sslErrorHandler, sslError);
                log("onReceivedSslError-->");
                if (null != errorListener) {
                    errorListener.onError(2);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Writes to the same tag that TransparentWebView.loadUrl uses, so getLoadUrl
                // returns the latest address, including navigations inside the page.
                webView.setTag(R.id.xview_url, url);
                if (null != service) {
                    service.onUrlOverride(url);
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                log("onProgressChanged.newProgress=" + newProgress);
                if (null != pageListener) {
                    pageListener.onProgress(webView, newProgress);
                }
            }
        });
        //数据加载结束前一直隐藏xview
        this.setVisibility(GONE);
    }

    /**
     * intercept, true by default, decides the close button and touch handling once the page is
     * shown; hideClose can then hide the button while touch stays as intercept set it.
     */
    private boolean intercept = true;
    private boolean hideClose = false;

    /**
     * Each message is appended with CRLF to a buffer shown in statusView, which init hides, and is
     * forwarded to service.log when a service exists.
     */
    protected void log(String msg) {
        logBuffer.append(msg);
        logBuffer.append("\r\n");
        statusView.setText(logBuffer.toString());
        if (null != service) {
            //上报日志
            service.log(msg);
        }
    }

    //H5由于资源问题导致页面无法正常显示时的回调方法
    //status 1 页面加载完成,其他都是无法正常显示原页面
    public void onPageStatusCallBack(String status) {
        log("pageStatusCallBack-->(1-COMPLET)" + status);
        // The status is stored before handlePageFinished checks it, and the URL comes from the tag
        // because this callback carries none. Any status other than "1" removes the Xview.
        this.pageStatus = status;
        handlePageFinished(getLoadUrl());
        if (!STATUS_COMPLETE.equals(status)) {
            release();
        }
    }

    private void handlePageFinished(String url) {
        // Showing needs three things: a real page rather than the about:blank from clearContent,
        // onPageFinished already seen, and status "1". Example: if the status callback comes
        // first, pageLoaded is false and nothing happens; the later onPageFinished then passes.
        if (!"about:blank".equals(url) && pageLoaded && STATUS_COMPLETE.equals(pageStatus)) {
            setCloseVisible(this.intercept);
            if (hideClose && closeView != null) {
                closeView.setVisibility(GONE);
            }
            log("onPageFinished-->开始显示可见");
            // Posted rather than run directly, so it runs after the current callback returns and
            // ahead of other pending messages on the handler's queue.
            handler.postAtFrontOfQueue(this.displayRunnable);
        }
    }

    /**
     * 清空WebView内容，但不移除webView
     */
    public void clearContent() {
        // The about:blank load sets pageLoaded through onPageFinished, but handlePageFinished
        // skips that URL, so the view stays hidden.
        webView.loadUrl("about:blank");
        this.setVisibility(GONE);
    }

    public void release() {
        // The view removal runs inside a try, so a failure there still lets onClose fire and the
        // destroyed and service flags be set.
        log("开始执行remove)");
        try {
            webView.setVisibility(GONE);
            webView.stopLoading();
            if (null != webView.getParent()) {
                ((ViewGroup) webView.getParent()).removeAllViews();
            }
            webView.destroy();
            if (null != this.getParent()) {
                ((ViewGroup) this.getParent()).removeView(Xview.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != pageListener) {
            pageListener.onClose(closeView);
        }
        // Set after removal, so a displayRunnable still queued sees it and does not show the view.
        destroyed = true;
        //设置状态为无插页
        XviewService xviewService = XviewManager.getService();
        if (null != xviewService) {
            xviewService.setHasXview(false);
            log("执行remove,设置mXivewService.setHasXview(false)");
        }
    }

    /**
     * Both listener classes have empty protected methods, so subclasses override only the
     * callbacks they need.
     */
    public static class ErrorListener {
        protected void onError(int errorType) {

        }
    }

    public static class PageListener {
        protected void onReady(Xview xview) {

        }

        protected void onClose(View closeView) {

        }

        protected void onProgress(WebView webView, int progress) {

        }

        protected void onPageLoaded(WebView view, String url) {

        }
    }

    private String getLoadUrl() {
        String url = "";
        try {
            Object tag = webView.getTag(R.id.xview_url);
            if (null != tag && tag instanceof String) {
                url = (String) tag;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // On a close click the service's click listener and close hook run first, while the view
        // is still attached, and release follows.
        if (R.id.iv_close == id) {
            //如果当前有Xview执行关闭动作
            if (null != service) {
                service.createClickListener(hostContext).onClick(view);
                service.onXviewClosed(hostContext, this);
            }
            release();
        }
    }

    /**
     * 附加到指定的Activity
     *
     * @param activity
     */
    public void attachTo(Activity activity) {
        if (null != activity && !activity.isFinishing()) {
            View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            //判断将要添加的Activity是否已经存在Xview
            View xviewInActivity = contentView.findViewById(R.id.xview);
            // Only one Xview per content view: another one found by id is released. This one is
            // removed and re-added, so it becomes the last child even if it was already attached.
            if (xviewInActivity != null && xviewInActivity instanceof Xview && xviewInActivity != Xview.this) {
                //if the activity already have XView then release it
                ((Xview) xviewInActivity).release();
            }
            ((ViewGroup) contentView).removeView(Xview.this);
            ((ViewGroup) contentView).addView(Xview.this);
        }
    }

    /**
     * 加载页面
     *
     * @param linkUrl
     */
    public void loadPage(String linkUrl) {
        // Resets pageLoaded so that a finish from an earlier page cannot satisfy
        // handlePageFinished for the new one.
        pageLoaded = false;
        if (jsBridge != null) {
            jsBridge.onLoadUrl(linkUrl);
        }
        // Mixed content mode exists only from API 21; earlier versions keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            // 兼容模式：https 页面中不加载 http 脚本
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Goes through TransparentWebView.loadUrl, so an empty linkUrl loads nothing, even though
        // the bridge has already been told about it.
        webView.loadUrl(linkUrl);
        log("loadUrl-->");
    }

    public void setLinkInfo(boolean fullscreen, String linkInfo) {
        this.fullscreen = fullscreen;
        this.linkInfo = linkInfo;
    }

    public interface ClickListener {
        public void onClick(View view);

        public void onDismiss();
    }

}
