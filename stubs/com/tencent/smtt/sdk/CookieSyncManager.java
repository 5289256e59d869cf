// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): the cookie sync of the X5
// pages; cookies are android.webkit.CookieManager's, which CookieManager.flush writes.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }
}
