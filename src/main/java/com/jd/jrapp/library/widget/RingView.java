/*
 * Draws one ring across the view's width, stroked in a color given as a string, and uses grey
 * while none is set.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class RingView extends BaseWidgetView {

    private Paint paint;
    private String color;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setColor(String color) {
        this.color = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = getResources().getDimension(R.dimen.total_earning_normal_divider);
        float center = getWidth() / 2;
        // Insetting by half the stroke keeps the whole stroke inside the view: a width of 100 and
        // a stroke of 4 give center 50 and radius 48. The center uses the width for both axes.
        float radius = center - strokeWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // A non-empty color must be a string that Color.parseColor accepts, such as #RRGGBB, or
        // drawing throws IllegalArgumentException.
        paint.setColor(Color.parseColor(TextUtils.isEmpty(color) ? "#999999" : color));
        canvas.drawCircle(center, center, radius, paint);
    }
}
