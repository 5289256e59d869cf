/*
 * A ListView that asks its OnRefreshListener for the next page when the last row scrolls into
 * view, and shows the loading, no-more or error state in a footer text. It installs its own scroll
 * listener at construction and diverts later setOnScrollListener calls into extraScrollListener,
 * so callers still receive scroll events. The loading flag blocks repeat requests until
 * finishLoadMore, showNoMoreData, showLoadMoreError, startLoading or resetLoadMore clears it. A
 * non-negative totalCount stops requests once the data count reaches it.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部时加载下一页的列表，底部显示加载状态
 */
public class LoadMoreListView extends ListView {

    private OnRefreshListener onRefreshListener;
    private OnScrollListener extraScrollListener;
    private TextView footerView;
    private boolean loading;
    /**
     * -1 means the total is unknown, so only the loading flag and an empty list stop requests.
     */
    private int totalCount = -1;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setVisibility(View.GONE);
        // Added as not selectable, so the footer cannot be clicked as an item. It stays attached
        // for the list's lifetime and is shown or hidden with visibility.
        addFooterView(footerView, null, false);
        // Calls super directly, because this class's own setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (extraScrollListener != null) {
                    extraScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (extraScrollListener != null) {
                    extraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The end has been reached when first plus visible covers the total: first 10,
                // visible 6, total 16 gives 16 >= 16. totalItemCount includes the footer row. A
                // visibleItemCount of 0 before layout is skipped.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMoreIfNeeded();
                }
            }
        });
    }

    private void loadMoreIfNeeded() {
        int count = getDataCount();
        // A count of 0 returns early, so the first page must be loaded by other means. With total
        // 20 and count 20, no further request is made.
        if (loading || onRefreshListener == null || count == 0 || (totalCount >= 0 && count >= totalCount)) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(View.VISIBLE);
        onRefreshListener.onLoadMore();
    }

    // 列表中的数据条数，不含头部和底部
    protected int getDataCount() {
        // Once headers or footers are added, the adapter count includes them. For example, 1
        // header, the footer and 12 rows gives 10.
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only one extra listener is kept; a later call replaces the earlier one, and the internal
        // trigger stays in place.
        extraScrollListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 重新加载第一页；调用方不会为这次加载调用 finishLoadMore，所以不占用加载状态
     */
    public void startLoading() {
        loading = false;
        footerView.setVisibility(View.GONE);
    }

    /**
     * 一页加载完成；已加载全部时显示"没有更多了"
     */
    public void finishLoadMore() {
        loading = false;
        // The count > 0 check keeps an empty list from showing "no more". With total 0 and count
        // 0, the footer is hidden instead.
        if (totalCount >= 0 && getDataCount() >= totalCount && getDataCount() > 0) {
            showNoMoreData();
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    public void showNoMoreData() {
        loading = false;
        footerView.setText("没有更多了");
        footerView.setVisibility(View.VISIBLE);
    }

    public void showLoadMoreError() {
        loading = false;
        footerView.setText("加载失败，请稍后再试");
        footerView.setVisibility(View.VISIBLE);
    }

    public void resetLoadMore() {
        loading = false;
        // Resets to an unknown total, so a new query is not cut off by the previous query's total.
        totalCount = -1;
        footerView.setVisibility(View.GONE);
    }

    public interface OnRefreshListener {
        void onLoadMore();
    }

    /**
     * 只关心滚动位置的监听
     */
    public abstract static class LoadMoreScrollListener implements OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
}
