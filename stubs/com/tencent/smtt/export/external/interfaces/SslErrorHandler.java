// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): answers an SSL error of a page
// load; handed on to android.webkit.SslErrorHandler by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    /** Stops the load that met the SSL error. */
    void cancel();
}
