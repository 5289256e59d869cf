/*
 * A vertical letter index. onDraw lays the letters out in equal rows from the top, and
 * dispatchTouchEvent maps the finger's y to one of those rows. While the finger is down, moving to
 * a new row highlights it, shows its letter in the optional hint TextView and reports it to the
 * listener. Release or cancel clears the highlight, the background and the hint. itemHeight is set
 * only in onDraw, so touch mapping follows the last draw.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母导航条
 * 
 */
public class LetterIndexBar extends BaseWidgetView {

    /**
     * 字符数组，可以动态修改
     */
    public String[] letters = new String[0];

    private OnLetterChangedListener listener;

    private int selectedIndex = -1;

    private Paint paint = new Paint();

    private TextView hintView;

    private int unitPx = dpToPixel(1f);

    private int itemHeight;

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterIndexBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnLetterChangedListener listener = this.listener;

        // Reduces to y / itemHeight truncated toward zero, so with itemHeight 46 a y of 100 gives
        // row 2; rows past the last letter fail the bounds check below.
        final int index = (int) (y / (itemHeight * letters.length) * letters.length);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            selectedIndex = -1;
            invalidate();
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundResource(R.color.widget_common_bg);
            // Reporting only on a change of row keeps a drag within one letter from calling the
            // listener again.
            if (oldIndex != index) {
                if (index >= 0 && index < letters.length) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[index]);
                    }
                    if (hintView != null) {
                        hintView.setText(letters[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = index;
                    invalidate();
                }
            }
        }
        // Consuming every event keeps the whole gesture, including the final up, in this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }

        final int contentWidth = getWidth();

        // Recomputed on every draw, so later changes to letters or size update the row
        // height. For example, height 500, unitPx 2 and 10 letters give 46, which is under the cap
        // of 60.
        itemHeight = (getHeight() - 20 * unitPx) / letters.length;
        // Caps each row at 30dp so that a short list is not stretched over the whole height.
        if (itemHeight > 30 * unitPx) {
            itemHeight = 30 * unitPx;
        }

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.widget_black_333333));
            paint.setAntiAlias(true);
            paint.setTextSize(28);

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            float xPos = (contentWidth / 2 - paint.measureText(letters[i]) / 2);
            // The row middle serves as the text baseline, so each letter sits in the upper half of
            // its row.
            float yPos = itemHeight * i + itemHeight / 2;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clears the selected color and bold so the next letter starts plain; color, antialias
            // and size are set again at the top of the loop.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        public void onLetterChanged(String letter);
    }

    public void setTextView(TextView mTextDialog) {
        this.hintView = mTextDialog;
    }
}
