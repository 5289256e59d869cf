// Stand-in for the WheelPicker widget (cn.aigestudio.wheelpicker:WheelPicker), which no registry
// serves: a small scrolling wheel with the members the pickers call.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int selectedPosition;
    private boolean cyclic;
    private float downY;
    private int dragOffset;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedPosition >= this.data.size()) {
            selectedPosition = Math.max(0, this.data.size() - 1);
        }
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = Math.max(0, Math.min(position, Math.max(0, data.size() - 1)));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.wheelChangeListener = listener;
    }

    private int itemHeight() {
        int h = getHeight() > 0 ? getHeight() : (int) (paint.getTextSize() * 2 * VISIBLE_ITEMS);
        return Math.max(1, h / VISIBLE_ITEMS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = (int) (event.getY() - downY);
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelScrolled(dragOffset);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, this stub rounds the drag distance over the item height, jumps
                // straight to that item and reports idle at once. The library instead flings and
                // settles with a scroller and passes through SCROLL_STATE_SCROLLING first, so
                // listeners here never see a settling phase.
                int steps = Math.round((downY - event.getY()) / itemHeight());
                dragOffset = 0;
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                scrollBy(steps);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollBy(int steps) {
        int size = data.size();
        if (size == 0) {
            return;
        }
        int target = selectedPosition + steps;
        target = cyclic ? ((target % size) + size) % size : Math.max(0, Math.min(target, size - 1));
        selectedPosition = target;
        invalidate();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(this, data.get(target), target);
        }
        if (wheelChangeListener != null) {
            wheelChangeListener.onWheelSelected(target);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        int h = itemHeight();
        float cx = getWidth() / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = selectedPosition + i;
            if (cyclic && size > 0) {
                index = ((index % size) + size) % size;
            }
            if (index < 0 || index >= size) {
                continue;
            }
            paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            float y = getHeight() / 2f + i * h + dragOffset + paint.getTextSize() / 3;
            canvas.drawText(String.valueOf(data.get(index)), cx, y, paint);
        }
    }
}
