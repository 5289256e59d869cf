/*
 * Base container that also receives list scroll callbacks. The three callbacks do nothing here, so
 * subclasses override only the ones they need.
 */
package com.jd.jrapp.library.framework.core;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.jd.jrapp.library.framework.core.container.BaseContainer;
import com.jd.jrapp.library.framework.core.container.ScrollCallbacks;

/**
 * Name: ScrollableContainer<br/>
 * Description: 可滚动的容器基类
 */
public abstract class ScrollableContainer extends BaseContainer implements ScrollCallbacks {
    protected SparseArray<View> viewCache = new SparseArray<View>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it, so instances
     * must be created on a thread that has a Looper.
     */
    protected Handler handler = new Handler();

    public ScrollableContainer(Context context){
        super(context);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
