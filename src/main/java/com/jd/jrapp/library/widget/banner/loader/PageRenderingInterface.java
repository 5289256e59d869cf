/*
 * renderingView is handed back the View that createPageView produced, with the item data as an
 * untyped Object that the implementation must cast.
 */
package com.jd.jrapp.library.widget.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * 轮播页的创建与渲染：createPageView建页面，renderingView把数据填进页面
 */
public interface PageRenderingInterface {

    View createPageView(Context context);

    void renderingView(Context context, Object data, View pageView);
}
