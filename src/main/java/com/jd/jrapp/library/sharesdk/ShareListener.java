/*
 * Receives the outcome of one share, with its request and a status code. IntentSharePlatform sends
 * 0 to onComplete, and failures go to onError with -2.
 */
package com.jd.jrapp.library.sharesdk;

import com.jd.jrapp.library.sharesdk.platform.ShareEntity2;

import java.util.HashMap;

/**
 * 分享结果的监听，code：0 成功，-1 取消，-2 失败
 */
public interface ShareListener {

    void onComplete(ShareEntity2 entity, int code, HashMap<String, Object> result);

    void onError(ShareEntity2 entity, int code, Throwable error);

    void onCancel(ShareEntity2 entity, int code);
}
