// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): told of a download the page
// starts; handed on from android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
