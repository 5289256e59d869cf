package com.jd.jrapp.library.sgm.webview;

import com.google.gson.Gson;
import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmWebViewMonitor;
import com.jd.jrapp.library.sgm.bean.ApmWebViewProfessionMonitor;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Base of the X5 WebView clients: once APM.init has run, each finished page is reported to
 * ApmInstance with the page's own window.performance timings (type 3), and each failed main page
 * as a WebView error (type 4).
 */
public class ApmX5WebViewClient extends WebViewClient {

    /** The timing points, plus the redirect count and referrer, under the names ApmWebViewMonitor uses. */
    private static final String TIMING_SCRIPT = "(function(){var t=JSON.parse(JSON.stringify(window.performance.timing));"
            + "t.redirectCount=window.performance.navigation.redirectCount;t.ref=document.referrer;return JSON.stringify(t);})()";

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        if (APM.getApplication() == null) {
            return;
        }
        final String userAgent = view.getSettings().getUserAgentString();
        view.evaluateJavascript(TIMING_SCRIPT, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    Gson gson = new Gson();
                    // The page's string comes back as a JSON string literal.
                    String timing = gson.fromJson(value, String.class);
                    if (timing == null) {
                        return;
                    }
                    ApmWebViewMonitor monitor = gson.fromJson(timing, ApmWebViewMonitor.class);
                    monitor.url = url;
                    monitor.userAgent = userAgent;
                    ApmInstance.getInstance().addWebViewMonitor(monitor);
                } catch (Exception e) {
                    ApmUtils.crashReport(e);
                }
            }
        });
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (APM.getApplication() == null) {
            return;
        }
        ApmWebViewProfessionMonitor monitor = new ApmWebViewProfessionMonitor();
        monitor.errorCode = String.valueOf(errorCode);
        monitor.errorMsg = description;
        monitor.location = failingUrl;
        ApmInstance.getInstance().addWebViewProfessionMonitor(monitor);
    }
}
