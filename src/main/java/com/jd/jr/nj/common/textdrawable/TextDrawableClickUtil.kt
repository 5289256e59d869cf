/*
 * Turns taps on a TextView's left or right compound drawable into listener callbacks. Constructing
 * the object replaces the view's touch listener. On each finger lift, handleTouch checks the left
 * drawable's zone before the right one.
 */
package com.jd.jr.nj.common.textdrawable

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class TextDrawableClickUtil(val textView: TextView, val listener: OnDrawableListener) {

    private val touchListener = View.OnTouchListener { v, event ->
        handleTouch(v, event)
    }

    init {
        textView.setOnTouchListener(touchListener)
    }

    private fun handleTouch(v: View?, event: MotionEvent?): Boolean {
        // The subtraction gives 0 only for ACTION_UP. A null event gives null, so it falls through
        // to false.
        if (event?.action?.minus(MotionEvent.ACTION_UP) == 0) {
            val left = textView.compoundDrawables[0]
            val right = textView.compoundDrawables[2]
            // a touch counts as a drawable click within 20px past the drawable's width
            if (left != null && event!!.x <= left.bounds.width() + 20) {
                listener.onLeftDrawableClick(v, left)
                return true
            }
            // Example: a view 300 wide with a 40-wide right drawable accepts x ≥ 240.
            if (right != null && event!!.x >= textView.width - right.bounds.width() - 20) {
                listener.onRightDrawableClick(v, right)
                return true
            }
        }
        // Returning false leaves other touches to the TextView's normal handling.
        return false
    }

    interface OnDrawableListener {
        fun onRightDrawableClick(view: View?, drawable: Drawable?)
        fun onLeftDrawableClick(view: View?, drawable: Drawable?)
    }
}
