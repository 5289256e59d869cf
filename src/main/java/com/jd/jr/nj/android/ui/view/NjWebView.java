/*
 * A WebView subclass that passes both constructors through to WebView and adds no behavior of its
 * own.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示接口返回的HTML正文（公告、合同、推广说明）
 */
public class NjWebView extends WebView {

    public NjWebView(Context context) {
        super(context);
    }

    public NjWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
