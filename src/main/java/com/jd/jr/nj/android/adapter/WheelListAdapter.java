package com.jd.jr.nj.android.adapter;

import java.util.List;

/**
 * List-backed adapter for the d.a.a.a_2 interface.
 */
public class WheelListAdapter<T> implements d.a.a.a_2 {

    private List<T> items;

    public WheelListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int a() {
        // Returns the item count.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range index yields an empty string instead of throwing.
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
