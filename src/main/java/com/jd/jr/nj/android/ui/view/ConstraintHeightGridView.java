/*
 * Caps a GridView's measured height at a maximum read from the ConstraintHeightListView styleable,
 * defaulting to 100 px when the attribute is absent. The constructor reads the attribute once.
 * onMeasure then swaps the height spec for an AT_MOST spec of that maximum whenever the parent
 * allows more. Content shorter than the cap keeps its natural height.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.jd.jr.nj.android.R;

/**
 *
 * 自适应高度的GridView <br/>
 *
 */
public class ConstraintHeightGridView extends GridView {

    private float maxHeight = 100f;

    public ConstraintHeightGridView(Context context) {
        this(context, null);
    }

    public ConstraintHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Uses the styleable declared for the list variant, so both views share one max-height
        // attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView,
                0, defStyle);
        int n = a.getIndexCount();
        for(int i = 0; i < n; i++){
            int attr = a.getIndex(i);
            switch (attr){
                // 最大高度属性
                case 0:
                    // A dimension that is present replaces the 100 px default; -1 is returned only
                    // when no value is given.
                    maxHeight = a.getDimension(attr, -1f);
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
        // With maxHeight 300: a parent spec of 800 becomes AT_MOST 300, while a spec of 200 passes
        // through unchanged. A spec size of 0, as with UNSPECIFIED, also passes through when
        // maxHeight is positive, leaving the height unbounded. intValue truncates, so 300.7
        // becomes 300.
        if(maxHeight <= height && maxHeight > -1){
            measureHeight = MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, measureHeight);
    }

}
