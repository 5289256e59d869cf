package com.jd.jrapp.library.widget.gesture;

/**
 * The listener for receiving drag, fling and scale notifications from a
 * {@link GestureDetector2}.
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    /**
     * Velocities are in pixels per second and, as BaseGestureDetector sends them, negated relative
     * to the finger motion.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
