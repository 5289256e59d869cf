/*
 * Splits a shared list into fixed-size grid pages. Subclasses supply the views and map grid cells
 * to list items through getRealPosition.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页网格：第 page 页显示列表中从 page * pageSize 起的 pageSize 项
 */
public abstract class GridBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    private final int page;
    private final int pageSize;

    public GridBaseAdapter(Context context, List<T> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // For 10 items with pageSize 4, page 2 gives min(4, 10-8) = 2, while page 3 gives -2,
        // which is clamped to 0.
        return Math.max(0, Math.min(pageSize, items.size() - page * pageSize));
    }

    @Override
    public Object getItem(int position) {
        return items.get(getRealPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the full list, so it is unique across pages.
        return getRealPosition(position);
    }

    /**
     * 网格中的位置对应到整个列表中的位置
     */
    protected int getRealPosition(int position) {
        return page * pageSize + position;
    }
}
