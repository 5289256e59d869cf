/*
 * A small grey text line (12sp, color 0xFF666666) with a 4dp bottom gap. markAsLast removes only
 * that bottom gap.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 保险产品的一条保障范围，除最后一条外与下一条隔开
 */
public class PolicyRangeTextView extends TextView {

    public PolicyRangeTextView(Context context) {
        super(context);
        init();
    }

    public PolicyRangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextSize(12);
        setTextColor(0xFF666666);
        // setPadding replaces all four sides, so any padding given in XML is overwritten here.
        setPadding(0, 0, 0, (int) (4 * getResources().getDisplayMetrics().density));
    }

    public void markAsLast() {
        // Keeps left, top and right as they currently are, which is 0 unless they were changed
        // after construction.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
    }
}
