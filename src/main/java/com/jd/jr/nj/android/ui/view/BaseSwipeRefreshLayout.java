/*
 * Both constructors call init, so layouts built in code and layouts inflated from XML get the same
 * colour; setColorSchemeColors takes colour ints, not resource ids.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新布局，刷新指示使用主题色
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    public BaseSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setColorSchemeColors(0xFFEF4034);
    }
}
