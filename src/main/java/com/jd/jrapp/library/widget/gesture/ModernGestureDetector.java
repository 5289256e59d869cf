/*
 * Adds pinch scaling to PointerGestureDetector. Each touch event goes first to a
 * ScaleGestureDetector, whose scale steps reach the inherited listener with factor and focus
 * point, and then to the superclass's pointer handling.
 */
package com.jd.jrapp.library.widget.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Froyo implementation of {@link GestureDetector2}: pointer tracking plus pinch scaling.
 */
public class ModernGestureDetector extends PointerGestureDetector {

    private final ScaleGestureDetector scaleDetector;

    public ModernGestureDetector(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped and false is returned, so the detector keeps
                // its previous span instead of treating this step as consumed.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees each event before the superclass does, and its return value is
        // ignored.
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
