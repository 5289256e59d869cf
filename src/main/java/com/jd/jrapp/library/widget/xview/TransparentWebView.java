/*
 * A WebView subclass with a transparent background, no scroll bar or overscroll, JavaScript, DOM
 * storage and an app cache kept in the app's cache directory, whose touch handling callers can
 * switch off. Every constructor runs configure after the superclass constructor; the boolean
 * constructor sets the touch flag before configure. loadUrl stores each non-empty URL under the
 * xview_url tag so other code can read back the last requested address.
 */
package com.jd.jrapp.library.widget.xview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.jrapp.library.widget.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class TransparentWebView extends WebView  {

    /**
     * Defaults to true, so touches reach the page unless a caller turns them off.
     */
    private boolean touchEnabled = true;

    public TransparentWebView(Context context) {
        super(context);
        configure(context);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super consumes no events, so touches fall through to the
        // views behind.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    protected void configure(Context context) {
        setBackgroundColor(Color.TRANSPARENT); //置空，消除白屏
        setVerticalScrollBarEnabled(false); //不显示滚动条
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(true); //启用js
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // A failure while reading the cache directory is printed and ignored; the settings after
        // this block still apply.
        try {
            if (null != context && null != context.getApplicationContext() &&
                    null != context.getApplicationContext().getCacheDir()) {
                String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
                webSettings.setAppCachePath(appCachePath);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    public void loadUrl(String url) {
        // A null or empty URL is ignored: nothing loads and the tag keeps its previous value.
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
            setTag(R.id.xview_url, url);
        }
    }

    public TransparentWebView(Context context, boolean touchEnabled) {
        super(context);
        this.touchEnabled = touchEnabled;
        configure(context);
    }

    public TransparentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

}
