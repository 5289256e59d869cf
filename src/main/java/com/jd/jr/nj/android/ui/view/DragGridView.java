/*
 * A GridView that, once startDrag is called, takes over its own touch handling until the finger
 * lifts. startDrag sets the dragging flag and dragPosition, and onTouchEvent reads both. On each
 * move over a different cell it asks the adapter to swap the two positions, but only if the
 * adapter implements OnOffsetChangedListener. Up or cancel ends the drag and reports the final
 * position. startDrag must come first; otherwise touches go to the normal GridView handling.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.jd.jr.nj.android.search.callback.OnOffsetChangedListener;
import com.jd.jr.nj.android.search.callback.OnTabChangeListener;

/**
 * 长按后拖动排序的GridView：拖过其他格子时通知适配器交换位置
 */
public class DragGridView extends GridView {

    private OnTabChangeListener dragCallback;
    private boolean dragging;
    /**
     * Index of the dragged item, updated after every swap so it follows the item: dragging from 2
     * over cell 5 leaves it at 5.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 拖动开始时回调 onTabUnselected，结束时回调 onTabSelected
     */
    public void setDragCallback(OnTabChangeListener dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void startDrag(int position) {
        dragging = true;
        dragPosition = position;
        if (dragCallback != null) {
            dragCallback.onTabUnselected(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // While dragging, every event is consumed, so the grid neither scrolls nor fires item
        // clicks during the drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // INVALID_POSITION means the finger is off any cell. The same-position check stops
                // repeated swap calls while the finger stays inside one cell.
                if (position != INVALID_POSITION && position != dragPosition
                        && getAdapter() instanceof OnOffsetChangedListener) {
                    ((OnOffsetChangedListener) getAdapter()).onOffsetChanged(dragPosition, position);
                    dragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dragCallback != null) {
                    dragCallback.onTabSelected(dragPosition);
                }
                return true;
            default:
                return true;
        }
    }
}
