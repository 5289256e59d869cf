/*
 * Sorts scrolling into touch, fling and idle states for one listener and reports when an idle stop
 * lands at the bottom. onTouchEvent tracks whether a finger is down: scroll changes while touching
 * report TOUCH, and changes after release report FLING. Release and each fling change both store
 * the current scrollY and re-arm a delayed idle check; if the position is unchanged when the
 * message fires, IDLE is sent, followed by onReachBottom when the visible bottom reaches the
 * scroll range. The delay is two frames of the default display, and every scroll change is also
 * forwarded to onScrollChanged.
 */
package com.jd.jrapp.library.widget.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * 用于区分惯性滚动状态并检测滚动到底部
 *
 */
public class ScrollStateScrollView extends ScrollView {

    private static final int MSG_CHECK_IDLE = 0;
    /**
     * 滚动事件监听器
     */
    private ScrollStateListener scrollStateListener;
    /**
     * 是否正在用户触控中
     */
    private boolean isTouching = false;

    /**
     * 上一次滚动位置
     */
    private int lastScrollY = 0;

    /**
     * Idle状态模拟
     */
    private Handler idleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (scrollStateListener == null) {
                return;
            }

            // An equal position means no scroll change happened during the delay. Each fling
            // change pushes the check back again, so idle follows the last movement.
            if (lastScrollY == getScrollY()) {
                scrollStateListener.onScrollStateChanged(ScrollStateScrollView.this, ScrollStateListener.SCROLL_STATE_IDLE);
                // 已滚动到底部
                if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
                    scrollStateListener.onReachBottom();
                }
            }
        }
    };

    public ScrollStateScrollView(Context context) {
        super(context);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollStateListener == null) {
            return;
        }

        // isTouching is set only in onTouchEvent, true from DOWN or MOVE until UP or CANCEL.
        if (isTouching) {
            if (t != oldt) {
                scrollStateListener.onScrollStateChanged(this, ScrollStateListener.SCROLL_STATE_TOUCH);
            }

        } else {
            if (t != oldt) {
                scrollStateListener.onScrollStateChanged(ScrollStateScrollView.this, ScrollStateListener.SCROLL_STATE_FLING);

                // Storing t before re-posting makes the idle check compare against the latest
                // fling position.
                lastScrollY = t;
                idleHandler.removeMessages(MSG_CHECK_IDLE);
                idleHandler.sendEmptyMessageDelayed(MSG_CHECK_IDLE, idleDelay());
            }

        }

        // Sent after the state callback on every change, including when t equals oldt.
        scrollStateListener.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;

                // Arms the idle check on release. If no fling follows, the position matches after
                // the delay and IDLE is sent.
                lastScrollY = getScrollY();
                idleHandler.removeMessages(MSG_CHECK_IDLE);
                idleHandler.sendEmptyMessageDelayed(MSG_CHECK_IDLE, idleDelay());
                break;
        }

        return super.onTouchEvent(ev);
    }


    /**
     * Two frame periods rounded up: 60 Hz gives ceil(33.33) = 34 ms and 120 Hz gives 17 ms.
     */
    private long idleDelay() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return (long) Math.ceil(2000f / wm.getDefaultDisplay().getRefreshRate());
    }

    /**
     * The three constants are the values passed as state to onScrollStateChanged.
     */
    public interface ScrollStateListener {

        /**
         * 空闲状态
         */
        public static final int SCROLL_STATE_IDLE = 0;

        /**
         * 手指触控滚动
         */
        public static final int SCROLL_STATE_TOUCH = 1;
        /**
         * 惯性滚动，回到等待状态
         */
        public static final int SCROLL_STATE_FLING = 2;


        /**
         * 滚动状态监听
         */
        public void onScrollStateChanged(ScrollStateScrollView scrView, int state);

        public void onScrollChanged(int l, int t, int oldl, int oldt);

        public void onReachBottom();
    }

    /**
     * 添加滚动状态监听
     */
    public void setOnScrollListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }


    public ScrollStateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollStateScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
