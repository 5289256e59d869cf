// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): a value handed back to the page
// (picked files); handed on to android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
