/*
 * Wraps one content view in a layout that the window manager shows as a floating window, and moves
 * that window as the finger drags it. Every touch event updates the raw coordinates first. A move
 * repositions the window through the layout params held by the FloatWindowManager singleton. A
 * release counts as a drag or a tap depending on the system touch slop. Optional upper limits on x
 * and y cap where a drag can place the window.
 */
package com.jd.jrapp.library.widget.floatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FloatView extends RelativeLayout {

    private int touchSlop = 0;
    private float rawX;
    private float rawYOffset; // 原始Y坐标减去状态栏高度
    private float downRawX, downRawY;
    private float downX, downY;

    private View contentView; // content view

    /**
     * A value of -1 means no limit; the real limit is set through setMaxX or setMaxY.
     */
    private float maxX = -1;
    private float maxY = -1;

    private WindowManager windowManager;

    public FloatView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 获取状态栏高度
     */
    private int getTitleHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public void attachView(View view) {
        contentView = view;
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) //  从其父view中移除，否则无法正常添加
        {
            parentView.removeView(view);
        }
        addView(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The status bar height is looked up on every event, so rawYOffset is always measured
        // below the status bar; it is 0 if the dimension resource is absent.
        int titleHeight = getTitleHeight();
        rawX = event.getRawX();
        rawYOffset = event.getRawY() - titleHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's offset inside this view is kept so that the window follows the
                // finger instead of snapping its top-left corner to it.
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: // 移动事件中移动悬浮层
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // 如果手指离开屏幕时，down和up的横坐标与纵坐标之差都未超过touchSlop，则视为触发了点击事件。
                if (Math.abs(moveX - downRawX) > touchSlop || Math.abs(moveY - downRawY) > touchSlop) {
                    updatePosition();
                    // Children get ACTION_CANCEL instead of UP, so a drag never ends in a click,
                    // and the event is consumed here.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                } else {// allow click
                    return super.dispatchTouchEvent(event);
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public View getRootView() {
        // Returns the attached content view, which FloatWindowManager.getContentView hands out.
        return contentView;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    /*
     *  更新View的位置坐标
     */
    private void updatePosition() {
        WindowManager.LayoutParams layoutParams = FloatWindowManager.getInstance().getLayoutParams();
        if (layoutParams != null) {
            // Example: pressed at 20,30 inside the view and now at raw 300,500 with a 60 px status
            // bar, x = 300 - 20 = 280 and y = 440 - 30 = 410.
            int x = (int) (rawX - downX);
            int y = (int) (rawYOffset - downY);
            // A cap is applied only when a limit has been set, and it bounds the value from above.
            layoutParams.x = x > maxX && maxX != -1 ? (int) maxX : x;
            layoutParams.y = y > maxY && maxY != -1 ? (int) maxY : y;
            // This edits the manager's shared params object directly, so the manager's params hold
            // the dragged position afterwards.
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

}
