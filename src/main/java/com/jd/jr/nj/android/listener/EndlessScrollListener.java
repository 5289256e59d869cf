package com.jd.jr.nj.android.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the list comes to rest, the layout-manager check holds and the last scroll
 * step moved the content downward.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private boolean isScrollingDown;

    public EndlessScrollListener() {
        isScrollingDown = false;
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // The cast throws ClassCastException if the RecyclerView uses a layout manager that is not
        // a LinearLayoutManager.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 停止滚动且已到最后一项，并且是向下滑动时加载更多
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1 && isScrollingDown) {
            onLoadMore();
        }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest step counts, and a zero dy counts as not scrolling down.
        isScrollingDown = dy > 0;
    }

    public abstract void onLoadMore();
}
