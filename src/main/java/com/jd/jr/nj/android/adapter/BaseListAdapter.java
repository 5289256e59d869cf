/*
 * Base for list adapters backed by a List. Count, item lookup and position-as-id all come from the
 * held list, and each subclass builds its rows in getView.
 */
package com.jd.jr.nj.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Held by reference and read on every call, so the adapter always reflects the list's current
     * contents.
     */
    protected List<T> items;

    protected BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
