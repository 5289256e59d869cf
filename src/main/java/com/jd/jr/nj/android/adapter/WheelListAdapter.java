/*
 * Backs a wheel view with a list. getItem returns "" for an out-of-range index instead of
 * throwing, and indexOf uses the list's equals and gives -1 when absent.
 */
package com.jd.jr.nj.android.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * List-backed adapter for the wheel view.
 */
public class WheelListAdapter<T> implements WheelAdapter {

    private List<T> items;

    public WheelListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        }
        return "";
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
