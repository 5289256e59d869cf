// Stand-in for the Weibo SDK (com.sina.weibo.sdk.WbSdk): checks and keeps the app's AuthInfo.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        if (info == null || info.getAppKey() == null || info.getAppKey().isEmpty()) {
            throw new IllegalArgumentException("please set right app info (appKey)");
        }
        authInfo = info;
    }
}
