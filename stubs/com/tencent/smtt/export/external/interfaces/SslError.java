// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): the SSL error a page load met,
// handed on from android.webkit by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
