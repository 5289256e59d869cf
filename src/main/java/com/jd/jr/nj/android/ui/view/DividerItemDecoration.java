/*
 * getItemOffsets reserves gaps of one divider height around items, and onDraw paints the drawable
 * into those gaps for each visible child. Both use hasDividerBelow and the same showFirst test, so
 * the reserved space and the drawing stay matched.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表的分割线；可选在第一项之前、最后一项之后也画
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirst;
    private final boolean showLast;

    public DividerItemDecoration(Context context, int drawableRes, boolean showFirst, boolean showLast) {
        this.divider = context.getResources().getDrawable(drawableRes);
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    private boolean hasDividerBelow(int position, int count) {
        // Every item but the last gets a divider below; the last gets one only with showLast. With
        // 5 items, positions 0 to 3 qualify and position 4 depends on showLast.
        return position < count - 1 || showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int h = divider.getIntrinsicHeight();
        // Top offset applies only to position 0 with showFirst; for example, h = 2 on a middle
        // item gives top 0 and bottom 2.
        outRect.set(0, position == 0 && showFirst ? h : 0, 0, hasDividerBelow(position, count) ? h : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        int h = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showFirst) {
                // Drawn in the h pixels above the first child, the space getItemOffsets reserved.
                divider.setBounds(left, child.getTop() - h, right, child.getTop());
                divider.draw(c);
            }
            if (hasDividerBelow(position, count)) {
                divider.setBounds(left, child.getBottom(), right, child.getBottom() + h);
                divider.draw(c);
            }
        }
    }
}
