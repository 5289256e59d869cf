/*
 * Draws a horizontal scale of 24 evenly spaced ticks, four of them taller and labeled, and lets a
 * tap choose one of the four periods. onDraw derives the spacing from the canvas width and
 * rebuilds ranges, the touch band around each labeled tick, on every pass, so taps can match only
 * after the first draw. onTouchEvent stores the action in touchState and passes x to handleTouch.
 * A down inside a band records pressedIndex; an up inside one sets selectedIndex, calls the
 * listener with 0 to 3 and redraws, and the selected tick then shows longer with a blue label.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class PeriodSelectorView extends BaseWidgetView {
    private class Range {
        private int start, end;

        public Range(int _start, int _end) {
            start = _start;
            end = _end;
        }

    }

    private final Context context;

    private final Paint paint;

    private Paint textPaint;

    private OnPeriodSelectedListener listener;

    ArrayList<Integer> tickPositions = new ArrayList<Integer>();

    private Range[] ranges = new Range[4];// 分配器参照的刻度区域

    private String[] labels = new String[4];// 分配器对应的时间标签

    private int pendingIndex = 0;

    private int hoverIndex = 0;

    private int pressedIndex = 0;// 记录正在点击的刻度

    private int selectedIndex = 0;// 选中的刻度，对应的时间标签高亮显示

    private Bitmap bitmap = null;

    private int touchState = 3;// 1：抬起，2：移动，3：按下

    private int touchX;

    /**
     * 刻度点击回调监听
     * @param _listener
     */
    public void setLineClickListener(OnPeriodSelectedListener _listener) {
        listener = _listener;
    }

    public PeriodSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        textPaint = new Paint();
        // The labels are indexed like ranges and like the index given to the listener, 0 to 3 from
        // left to right.
        labels[0] = labels[0] = "月";
        labels[1] = labels[1] = "季";
        labels[2] = labels[2] = "半年";
        labels[3] = labels[3] = "年";
    }

    /**
     * k counts every slot, null ones included, so the index stays aligned with the labels. A move
     * inside a band changes nothing, and the bands are open intervals, so an x exactly on an edge
     * matches none.
     */
    private void handleTouch(int xPos) {
        int k = 0;
        for (Range range : ranges) {
            if (range == null) {
                k++;
                continue;
            }
            if (xPos > range.start && xPos < range.end) {
                if (touchState == 3) {// 按压
                    pressedIndex = k;
                } else if (touchState == 1) {
                    selectedIndex = k;
                    if (listener != null) {
                        listener.onPeriodSelected(k);
                    }
                    invalidate();
                }
            }
            k++;
        }

    }

    public static int dpToPx(Context context, float dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int measuredHeight = canvas.getWidth();

        // The ticks span the width minus a 26dp margin on each side, in 23 gaps; a width of 1080
        // at density 3 gives a margin of 78 and (1080 - 156) / 23 = 40 px between ticks.
        int leftSpace = dpToPx(context, 26), tickHeight = dpToPx(context, 12), horizontalLength = (measuredHeight - leftSpace * 2) / 23, slashHeight = dpToPx(context, 26);

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.finance_detail_width_size));
        paint.setColor(Color.parseColor("#ccd5de"));

        textPaint.reset();
        textPaint.setTextSize(dpToPx(context, 16));
        textPaint.setARGB(255, 102, 102, 102);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 画keyPoint =============================
        int j = 0;
        int k = 0;
        for (j = 0; j < 24; j++) {

            int s = j / 5;
            // True when j % 5 == 4, that is for j = 4, 9, 14 and 19: four labeled ticks, matching
            // the four labels and ranges.
            if (j == s * 5 + 4) {
                final float x = j * horizontalLength + leftSpace;
                canvas.drawLine(x, slashHeight, x, tickHeight * 2 + slashHeight, paint);
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Centers the label vertically in the strip of height slashHeight above the ticks.
                int baseline = (slashHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                canvas.drawText(labels[k], x, baseline, textPaint);
                // The band reaches one tick spacing to either side; at j = 4, with the numbers
                // above, it runs from 198 to 278.
                ranges[k] = new Range(leftSpace + horizontalLength * (j - 1), leftSpace + horizontalLength * (j + 1));

                // From here the paints hold the blue highlight style until the next minor tick
                // sets them back to grey, so each labeled tick's own line and label first draw in
                // grey.
                paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.widget_gesture_width_size));
                paint.setColor(Color.parseColor("#508CEE"));
                textPaint.setARGB(255, 80, 140, 238);

                // Both branches draw the same highlight, and only for the k that equals
                // selectedIndex: a line four tick heights long over the grey one, and the label
                // again in blue.
                if (touchState == 1 && k == selectedIndex && pressedIndex == selectedIndex) {
                    canvas.drawLine(x, slashHeight, x, tickHeight * 4 + slashHeight, paint);
                    canvas.drawText(labels[k], x, baseline, textPaint);
                } else {
                    if (k == selectedIndex) {
                        canvas.drawLine(x, slashHeight, x, tickHeight * 4 + slashHeight, paint);
                        canvas.drawText(labels[k], x, baseline, textPaint);
                    }
                }
                k++;
            } else {
                paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.finance_detail_width_size));
                paint.setColor(Color.parseColor("#ccd5de"));
                textPaint.setARGB(255, 102, 102, 102);
                final float x = j * horizontalLength + leftSpace;
                canvas.drawLine(x, slashHeight, x, tickHeight + slashHeight, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchState = 1;
            handleTouch((int) event.getX());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchState = 2;
            touchX = (int) event.getX();
            handleTouch((int) event.getX());
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchState = 3;

            handleTouch((int) event.getX());
        }
        // Consuming every event is what lets the move and up events reach this view after the
        // down.
        return true;
    }

    public static interface OnPeriodSelectedListener {
        void onPeriodSelected(int index);
    }
}
