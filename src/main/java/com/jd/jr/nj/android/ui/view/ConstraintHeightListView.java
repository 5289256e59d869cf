/*
 * Caps a ListView's measured height at a maximum from the ConstraintHeightListView styleable,
 * defaulting to 100 px. The constructor scans the styled attributes for the max-height entry.
 * onMeasure clamps the height spec to AT_MOST that value only when the parent offers at least that
 * much. Shorter lists still wrap their content.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jd.jr.nj.android.R;

/**
 * 自适应高度的ListView <br/>
 *
 */
public class ConstraintHeightListView extends ListView {

    private float maxHeight = 100f;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The loop visits only attributes actually set, so the 100 px default stays when the
        // attribute is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView,
                0, defStyle);
        int n = a.getIndexCount();
        for(int i = 0; i < n; i++){
            int attr = a.getIndex(i);
            switch (attr){
                // 最大高度属性
                case 0:
                    maxHeight = a.getDimension(attr,-1f);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = heightMeasureSpec;
        int height = MeasureSpec.getSize(measureHeight);
        // With maxHeight 300 and a parent spec of 1000, the list is measured AT_MOST 300; with a
        // spec of 250 the parent's own limit is kept. A zero-size UNSPECIFIED spec skips the cap
        // when maxHeight is positive.
        if(maxHeight <= height && maxHeight > -1){
            measureHeight = MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);

        }
        super.onMeasure(widthMeasureSpec, measureHeight);
    }

}
