// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): the cookies of the X5 pages,
// handed on to android.webkit.CookieManager, which the stand-in WebView loads with.
package com.tencent.smtt.sdk;

@SuppressWarnings("deprecation")
public class CookieManager {

    private static CookieManager instance;

    private final android.webkit.CookieManager cookies;

    private CookieManager(android.webkit.CookieManager cookies) {
        this.cookies = cookies;
    }

    /** Follows the platform's instance, which a new process (or test) replaces. */
    public static synchronized CookieManager getInstance() {
        android.webkit.CookieManager current = android.webkit.CookieManager.getInstance();
        if (instance == null || instance.cookies != current) {
            instance = new CookieManager(current);
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        cookies.setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        cookies.setCookie(url, value);
    }

    public void removeAllCookie() {
        cookies.removeAllCookie();
    }

    public void removeSessionCookie() {
        cookies.removeSessionCookie();
    }

    public void flush() {
        cookies.flush();
    }
}
