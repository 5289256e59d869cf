// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): the error of a resource load,
// handed on from android.webkit.WebResourceError by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {

    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
