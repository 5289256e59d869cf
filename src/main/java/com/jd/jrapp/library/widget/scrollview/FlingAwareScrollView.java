/*
 * Reports scroll stops, including a fling that has slowed down, together with every scroll
 * position change, to one ScrollListener. onScrollChanged estimates speed in pixels per second
 * from the distance and time since the previous change. Below 400 px/s it posts a stop notice
 * once, and a reset task reopens that gate 600 ms later. Independently, each scroll change re-arms
 * a 250 ms timer, so a stop is also reported when no change arrives for that long, after which the
 * speed history is cleared; one gesture can therefore yield more than one stop notice. Touch
 * interception leaves mainly horizontal drags to children.
 */
package com.jd.jrapp.library.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 支持惯性滚动停止监听的ScrollView
 */
public class FlingAwareScrollView extends ScrollView {
    /**
     * 快停止，此速度以下会判定为停止
     */
    private final int flingVelocityLimit = 400;
    /**
     * 设置滚动注册频率
     */
    private final int flingCheckIntervalMs = 600;
    /**
     * 判定滚动停止的注册频率
     */
    private final int scrollEndDelayMs = 250;

    private ArrayList<WeakReference<ImageView>> imageRefs;


    /**
     * 起点
     */
    private int downX;

    private int downY;

    /**
     * Moves read the coordinates of the pointer that went down; if that pointer is no longer
     * found, index 0 is used.
     */
    private int activePointerId;


    /**
     * 记录上一次滚动位置的y坐标
     */
    private int lastScrollY = -1;
    /**
     * 记录上一次滚动的时间
     */
    private long lastScrollTime = 0;

    public FlingAwareScrollView(Context context) {
        super(context);
    }

    public FlingAwareScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingAwareScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final int x = (int) ev.getX(pointerIndex != -1 ? pointerIndex : 0);
                final int y = (int) ev.getY(pointerIndex != -1 ? pointerIndex : 0);
                final int diffX = x - downX;
                final int diffY = y - downY;
                // 判断滑动的动作是否为水平方向，如果是水平方向则不拦截
                if (Math.abs(diffX) * 0.8 > Math.abs(diffY)) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        if (scrollListener != null) {
            scrollListener.onScrollChanged(x, y, oldX, oldY);
        }
        long curtime = System.currentTimeMillis();

        // 惯性滚动
        if (lastScrollTime != 0 && lastScrollY > 0 && Math.abs(curtime - lastScrollTime) > 5) {
            int curspped = (int) (Math.abs(y - lastScrollY) / ((curtime - lastScrollTime) / 1000.0) + 0.5);
            if (curspped < flingVelocityLimit) {
                // canPost blocks repeat posts while the speed stays low; only FlingResetTask sets
                // it back to true.
                if (flingCheckTask.canPost) {
                    flingCheckTask.canPost = false;
                    post(flingCheckTask);
                }
            }
        }

        lastScrollTime = curtime;
        lastScrollY = y;

        // 滚动停止判定
        removeCallbacks(scrollEndTask);
        postDelayed(scrollEndTask, scrollEndDelayMs);
    }

    private class ScrollEndTask implements Runnable {

        @Override
        public void run() {
            dispatchScrollStopped();
            // Clearing time and position means the next scroll starts without a speed sample; -1
            // also fails the lastScrollY > 0 test.
            lastScrollTime = 0;
            lastScrollY = -1;
        }

    }

    private class FlingCheckTask implements Runnable {

        private boolean canPost = true;

        @Override
        public void run() {
            dispatchScrollStopped();
            // The slow-speed notice becomes possible again only 600 ms after it fired.
            postDelayed(flingResetTask, flingCheckIntervalMs);
        }
    }

    private class FlingResetTask implements Runnable {

        @Override
        public void run() {
            flingCheckTask.canPost = true;
        }

    }

    /**
     * Kept as single instances so removeCallbacks matches the Runnable that was posted.
     */
    private ScrollEndTask scrollEndTask = new ScrollEndTask();
    private FlingCheckTask flingCheckTask = new FlingCheckTask();
    private FlingResetTask flingResetTask = new FlingResetTask();

    public interface ScrollListener {
        /**
         * 滚动停止
         */
        public void onScrollStopped();

        /**
         * 滚动位置变化
         *
         * @param l
         * @param t
         * @param oldl
         * @param oldt
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;

    /**
     * 添加滚动监听
     */
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void dispatchScrollStopped() {
        if (scrollListener != null) {
            scrollListener.onScrollStopped();
        }

    }

}
