// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): a resource request of a page,
// handed on from android.webkit.WebResourceRequest by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();

    boolean isForMainFrame();
}
