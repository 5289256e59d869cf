/*
 * Extends the base detector to follow one active pointer through multi-touch, so a drag keeps
 * tracking a finger when another is lifted. onTouchEvent updates activePointerId from the masked
 * action, converts it to activePointerIndex, and only then passes the event to the base class,
 * whose coordinate reads come back through getEventX and getEventY.
 */
package com.jd.jrapp.library.widget.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.jd.jrapp.library.widget.zoom.PointerCompat;

/**
 * Eclair implementation of {@link GestureDetector2}.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class PointerGestureDetector extends BaseGestureDetector {

    private static final int INVALID_POINTER_ID = -1;
    
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public PointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = PointerCompat.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                // When the tracked finger lifts, the other of the first two pointers takes over
                // and lastTouchX/Y move to it, so the next move's delta starts from the new finger
                // rather than the lifted one.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        
        // Must run before super.onTouchEvent, which reads coordinates at this index;
        // findPointerIndex gives -1 for an absent id, and any failing indexed read falls back to
        // the first pointer.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return super.onTouchEvent(ev);
    }
    
    @Override
    float getEventX(MotionEvent event) {
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    float getEventY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }
}
