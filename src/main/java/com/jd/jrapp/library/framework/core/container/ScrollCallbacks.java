package com.jd.jrapp.library.framework.core.container;

import android.widget.AbsListView;

/**
 * 列表滚动与复用回调
 */
public interface ScrollCallbacks extends AbsListView.OnScrollListener, AbsListView.RecyclerListener {
}
