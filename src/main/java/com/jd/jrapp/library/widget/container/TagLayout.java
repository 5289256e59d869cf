/*
 * Places children left to right in rows with fixed spacing. onMeasure computes each child's
 * position and stores it in the child's PositionLayoutParams; onLayout only reads those
 * coordinates, so it relies on a measure pass having run first. setLabels appends one styled
 * TextView per string to the existing children. The width always equals the width spec's size, and
 * the height follows the rows within the height spec.
 */
package com.jd.jrapp.library.widget.container;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

/**
 * 定位标签显示
 */
public class TagLayout extends ViewGroup {
    private float density;

    /**
     * In dp; multiplied by density when applied, which gives pixels.
     */
    private int horizontalSpacing = 3;
    private int verticalSpacing = 3;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
    }

    public void setLabels(String[] labels) {
        // Null or empty input leaves the current children alone; other input is appended and never
        // replaces earlier labels.
        if (null == labels || 0 == labels.length) {
            return;
        }

        for (int i = 0; i < labels.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(labels[i]);
            textView.setBackgroundResource(R.drawable.shape_bg_label);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setTextColor(getResources().getColor(R.color.widget_black_333333));
            // Every child must carry PositionLayoutParams, because onMeasure and onLayout cast to
            // it.
            addView(textView, new PositionLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
        }

        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Uses the offsets stored by onMeasure; no spacing or padding is added here.
            PositionLayoutParams plp = (PositionLayoutParams) child.getLayoutParams();
            if (plp != null) {
                int left = plp.x;
                int top = plp.y;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);

        // childview数
        int count = getChildCount();
        int currentLineWidth = getPaddingLeft(); // 列状态记录
        int currentLineTop = getPaddingTop();
        int currentLineMaxHeight = 0;
        int maxHeight = getPaddingTop() + getPaddingBottom();// 如果没有子view则用padding

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children get no position and leave no gap.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec); // 预先测量一遍得到字view宽、高
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            PositionLayoutParams plp = (PositionLayoutParams) child.getLayoutParams(); // 取得childview当前的上下文
            // A child stays on the current row while its right edge fits within the full spec
            // width; right padding is not subtracted.
            if (currentLineWidth + cw <= sizeW) { // 如果加上本view后<=整个Viewgroup宽度则放在本行显示 Rect(x,y,x+cw,y+ch)
                plp.x = currentLineWidth;
                plp.y = currentLineTop;
                // 更新行最高
                currentLineMaxHeight = Math.max(currentLineMaxHeight, ch);
            } else {// 否则跳到下行
                // A new row starts below the finished row's tallest child plus the vertical
                // spacing; with density 2 and a 40 px row, the next row starts 46 px lower.
                currentLineTop += currentLineMaxHeight + verticalSpacing * density;
                plp.x = getPaddingLeft(); // lp.x 取wrapview的padingleft为开始。
                plp.y = currentLineTop;
                currentLineMaxHeight = Math.max(0, ch);
                currentLineWidth = getPaddingLeft(); // 行宽从左padding开始
            }

            // Recomputed after each visible child, so it ends as the bottom of the last row plus
            // the bottom padding.
            maxHeight = currentLineTop + currentLineMaxHeight + getPaddingBottom();// 随着添加child调整总高度

            // The compound assignment truncates the float sum: with density 1.5 the spacing is
            // 4.5, so a 100 px child at x 0 moves the next x to 104.
            currentLineWidth += cw + horizontalSpacing * density;
        }

        int modeH = MeasureSpec.getMode(heightMeasureSpec); // 如果父布局给了精确高度 用父给的，否则用wrapcontent的(maxheight)
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        switch (modeH) {
            case MeasureSpec.EXACTLY:
                maxHeight = sizeH;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST limits the content height to the spec size; UNSPECIFIED keeps the
                // content height.
                maxHeight = Math.min(sizeH, maxHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        setMeasuredDimension(sizeW, maxHeight);
    }


    public static class PositionLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Left and top in pixels relative to this layout, written by onMeasure and read by
         * onLayout.
         */
        public int x;
        public int y;

        public PositionLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
