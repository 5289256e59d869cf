/*
 * Turns a stream of touch events into drag and fling callbacks on an OnGestureListener.
 * onTouchEvent keeps the last accepted point in lastTouchX and lastTouchY. It starts a drag once
 * movement from that point reaches the touch slop, and from then on reports each move as a delta.
 * A VelocityTracker lives from ACTION_DOWN until ACTION_UP or ACTION_CANCEL and decides at release
 * whether a fling is reported. Coordinates are read through getEventX and getEventY so a subclass
 * can choose the pointer.
 */
package com.jd.jrapp.library.widget.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Cupcake implementation of {@link GestureDetector2}. Does not support scaling.
 */
public class BaseGestureDetector implements GestureDetector2 {

    private static final String TAG = "CupcakeGestureDetector";

    protected OnGestureListener listener;
    private boolean isDragging;

    float lastTouchX;
    float lastTouchY;
    final float touchSlop;
    final float minFlingVelocity;
    private VelocityTracker velocityTracker;

    public BaseGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Both thresholds come scaled by display density, so they are in pixels, and the fling
        // minimum is in pixels per second.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Overridable coordinate read used on every event; here it takes the event's first pointer,
     * and PointerGestureDetector redirects it to its active pointer.
     */
    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isInProgress() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The raw action is compared, so actions that carry a pointer index, such as a second
        // finger going down or up, match no case here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastTouchX = getEventX(ev);
                lastTouchY = getEventY(ev);
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;

                // Until a drag starts, lastTouchX/Y stay at the down point, so small moves add up;
                // with a slop of 8 px, a move of dx=6, dy=8 gives a distance of 10, starts the
                // drag, and onDrag gets the whole (6, 8).
                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastTouchX = getEventX(ev);
                        lastTouchY = getEventY(ev);
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                        // computeCurrentVelocity(1000) yields pixels per second; a fling fires
                        // when the faster axis reaches the minimum, and both velocities are
                        // negated, so vX=-1200, vY=300 gives onFling(x, y, 1200, -300).
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return true;
    }
}
