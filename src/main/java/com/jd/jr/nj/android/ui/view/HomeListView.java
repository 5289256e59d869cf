/*
 * A LoadMoreListView for the home list. It reduces scroll callbacks to a parameterless onScroll
 * for a listener, and it shows the no-more-data footer when the list is empty.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 首页列表：加载更多之外，把滚动通知给吸顶头部
 */
public class HomeListView extends LoadMoreListView {

    public HomeListView(Context context) {
        super(context);
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload does not replace the load-more trigger. The wrapper goes through the parent's
     * setOnScrollListener into its extra-listener slot, and scroll state changes are dropped by
     * LoadMoreScrollListener.
     */
    public void setOnScrollListener(final OnHomeScrollListener listener) {
        super.setOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll();
            }
        });
    }

    /**
     * 列表没有商品时，底部显示暂无数据
     */
    public void showEmpty() {
        showNoMoreData();
    }

    public interface OnHomeScrollListener {
        void onScroll();
    }
}
