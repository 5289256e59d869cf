/*
 * A LoadMoreListView whose loaded count is supplied by the caller instead of being read from the
 * adapter. Its total is parsed from a string.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 京卡列表：已加载条数与总数由调用方给出（总数为字符串）
 */
public class JingCardLoadMoreListView extends LoadMoreListView {

    /**
     * getDataCount returns this value, so it must be updated after each page. While it is 0,
     * load-more never fires.
     */
    private int currentCount;

    public JingCardLoadMoreListView(Context context) {
        super(context);
    }

    public JingCardLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setTotalCount(String totalCount) {
        // A non-numeric or null total becomes 0. For example, "abc" gives 0, which makes any
        // loaded count look complete and stops further requests.
        try {
            setTotalCount(Integer.parseInt(totalCount));
        } catch (NumberFormatException e) {
            setTotalCount(0);
        }
    }

    @Override
    protected int getDataCount() {
        return currentCount;
    }
}
