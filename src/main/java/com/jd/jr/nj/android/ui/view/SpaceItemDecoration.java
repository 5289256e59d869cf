/*
 * Gives every RecyclerView item the same four spacings, read by key from the map given at
 * construction. A missing key counts as 0.
 */
package com.jd.jr.nj.android.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * 列表项之间的间距，取 left_decoration / right_decoration / top_decoration / bottom_decoration
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The map is read on each offset calculation, so changes made to it later apply from the next
     * layout pass.
     */
    private final Map<String, Integer> spaceValue;

    public SpaceItemDecoration(Map<String, Integer> spaceValue) {
        this.spaceValue = spaceValue;
    }

    private int value(String key) {
        Integer v = spaceValue.get(key);
        return v == null ? 0 : v;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom in that order. For example, a map holding only
        // left_decoration=8 gives (8, 0, 0, 0).
        outRect.set(value("left_decoration"), value("top_decoration"), value("right_decoration"), value("bottom_decoration"));
    }
}
