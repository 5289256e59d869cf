/*
 * Pulls the pointer index out of a packed MotionEvent action value.
 */
package com.jd.jrapp.library.widget.zoom;

import android.view.MotionEvent;

/**
 * 多点触控的兼容方法
 */
public class PointerCompat {

    /**
     * 从action中取出触点下标
     */
    public static int getPointerIndex(int action) {
        // For example, action 0x0105 (pointer 1 going down) masks to 0x0100, and shifting by 8
        // gives index 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
