package com.jd.jrapp.library.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

/**
 * 可进行旋转的textview
 */
public class RotatedAutoScaleTextView extends TextView {

    // Minimum text size for this text view
    public static final float MIN_TEXT_SIZE = 10;

    // Off screen paint used for measuring text
    private Paint paint = new Paint();

    // Upper bound for text size
    private float upperBound;

    // Lower bound for text size
    private float lowerBound;

    // Minimum text size for this text view
    private float minTextSize;

    // Initial text size based on XML setting
    private float originalTextSize;

    public RotatedAutoScaleTextView(Context context) {
        this(context, null);
    }

    public RotatedAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public RotatedAutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView,
                defStyle, 0);
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, MIN_TEXT_SIZE);
        a.recycle();
        originalTextSize = getTextSize();
        resetBounds();
    }

    /**
     * Must run before each search because the search overwrites both bounds.
     */
    private void resetBounds() {
        upperBound = originalTextSize;
        lowerBound = minTextSize;
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    private void fitTextToWidth(String text, int width) {
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int availableWidth = width - pl - pr;

        paint.set(this.getPaint());

        // Same 0.5px binary search as the width fit. An exact fit counts as too big.
        while ((upperBound - lowerBound) > 0.5f) {
            float testSize = (upperBound + lowerBound) / 2;
            paint.setTextSize(testSize);

            if (paint.measureText(text) >= availableWidth) {
                upperBound = testSize; // Too big
            } else {
                lowerBound = testSize; // Too small, continue search
            }
        }
        // Largest fitting size found, or minTextSize when nothing fit. Applied in px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBound);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps the rotation from affecting anything drawn after this view. The
        // padding offset is left to super.onDraw, which applies it itself.
        canvas.save();
        // 以视图中心旋转45度
        canvas.rotate(45.0f, getWidth() / 2.0f, getHeight() / 2.0f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to equal the measured width, so the view is always square whatever
        // heightMeasureSpec asked.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height changes are ignored because the fit depends on width only.
        if (w != oldw) {
            resetBounds();
            String text = getText().toString();
            fitTextToWidth(text, w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        resetBounds();
        fitTextToWidth(text.toString(), getWidth());
    }

    /**
     * Takes effect from the next search, not the current text size.
     */
    public void setMinTextSize(float minSize) {
        minTextSize = minSize;
    }

    public void setPreferredTextSize(float size) {
        // Converted from sp to px. Example: 14sp at scaledDensity 3 gives 42px. Later text or
        // width changes reset the bound to originalTextSize.
        upperBound = size * getResources().getDisplayMetrics().scaledDensity;
        lowerBound = minTextSize;
        String text = String.valueOf(this.getText());
        fitTextToWidth(text, getWidth());
    }
}
