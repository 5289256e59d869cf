/*
 * Draws the text rotated 45 degrees about the view's center, restoring the canvas afterwards. It
 * reports a square size whose side is the width TextView measured, so the height always follows
 * the width.
 */
package com.jd.jrapp.library.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可进行旋转的textview
 */
public class RotatedTextView extends TextView {
    public RotatedTextView(Context context) {
        this(context, null);
    }

    public RotatedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // 以视图中心旋转45度
        canvas.rotate(45.0f, getWidth() / 2.0f, getHeight() / 2.0f);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * The height TextView measured is discarded in favour of the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
