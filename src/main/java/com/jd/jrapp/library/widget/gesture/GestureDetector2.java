package com.jd.jrapp.library.widget.gesture;

import android.view.MotionEvent;

/**
 * Abstracts touch gesture detection across platform versions.
 */
public interface GestureDetector2 {
    void setListener(OnGestureListener listener);
    
    boolean onTouchEvent(MotionEvent ev);
    
    /**
     * True while a multi-pointer gesture such as scaling is running. BaseGestureDetector always
     * returns false.
     */
    boolean isInProgress();
}
