/*
 * Slides an external view (moveView) out of sight while the user drags this scroll view, and
 * slides it back once scrolling has settled. A touch listener hides the view when a drag moves 20
 * px or more from the down point. On release it posts a task that polls scrollY every 200 ms,
 * re-posting itself while the position still changes, and shows the view once two checks match.
 * Both slide animations are 300 ms translations by the view's own height with fill-after, and
 * their start callbacks keep isShown in step so an animation runs only when it changes the visible
 * state. Separately, interception leaves horizontally dominant drags to children, and each scroll
 * change is forwarded to an optional PositionListener.
 */
package com.jd.jrapp.library.widget.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class AutoHideScrollView extends ScrollView {

    /**
     * 主要功能，用户在滚动的时候隐藏界面，在用户停止滚动的时候显示
     */
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    boolean canAutoShow = true;
    boolean isUserScrolling = false; // 用户是否在滚动中
    /**
     * Updated in the animation start callbacks rather than at the end, so a second hide request
     * arriving while the slide-down is still running is ignored.
     */
    boolean isShown = true; // 当前view是否显示

    /**
     * While null, setShowAndHide returns at once and the touch listener returns false without
     * tracking anything.
     */
    private View moveView; // 需要隐藏的视图，自身不处理
    private boolean scrollFlag;// 滑动标记

    /**
     * 滑动停止的检测时长
     */
    private static final long SCROLL_CHECK_DELAY_MS = 200;

    private int lastCheckScrollY = 0;
    private Runnable scrollCheckTask;

    private Handler handler = new Handler();

    public AutoHideScrollView(Context context) {
        super(context);
        init();
    }

    public AutoHideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoHideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * true asks to show and false to hide; a request that matches isShown does nothing, so the
     * stream of ACTION_MOVE calls does not restart the animation on every event.
     */
    private void setShowAndHide(boolean flag) {
        if (null == moveView)
            return;
        if (flag) {
            // show
            if (!isShown) {
                moveView.startAnimation(slideUpAnimation);
            }
        } else {
            //hide
            if (isShown) {
                moveView.startAnimation(slideDownAnimation);
            }
        }
    }


    // 保存上次的位置
    private float lastX;
    /**
     * lastX and lastY hold the pointer position from the previous intercept event, so each move
     * adds only its own step to the totals.
     */
    private float lastY;

    /**
     * Sums of absolute steps since ACTION_DOWN, so a wiggle still counts: moving right 10 then
     * left 10 gives totalDx 20.
     */
    private float totalDx;
    private float totalDy;


    //事件处理机制


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                totalDx = 0;
                totalDy = 0;
                // 保存当前触动的x y
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                float currentX = ev.getX();
                float currentY = ev.getY();

                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);

                lastX = currentX;
                lastY = currentY;

                // 如果dx大于dy的话就判定是水平移动
                if (totalDx > totalDy) {
                    // Not intercepting keeps the gesture with the children; steps (8,3) then (6,2)
                    // give totalDx 14 against totalDy 5, so a horizontal swipe inside a child is
                    // not taken. The test repeats on every move.
                    return false;
                }
                break;
            }
        }

        // Down events and vertically dominant moves fall through to ScrollView's own decision,
        // which needs ACTION_DOWN to start tracking.
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (positionListener != null) {
            // t is the new vertical scroll offset in pixels.
            positionListener.onScrolled(t);
        }
    }

    /**
     * 滚动位置监听器
     */
    private PositionListener positionListener;

    public void setMoveView(View moveView) {
        this.moveView = moveView;
    }

    public void setOnScrollListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface PositionListener {
        public void onScrolled(int position);
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Y goes from 0 to 1.0 of moveView's own height, pushing it down by its full height;
        // fill-after keeps it there once the 300 ms end.
        slideDownAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        slideDownAnimation.setDuration(300);
        slideDownAnimation.setFillAfter(true);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isShown = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // The reverse slide: starts one own height below and ends at the laid-out position.
        slideUpAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideUpAnimation.setDuration(300);
        slideUpAnimation.setFillAfter(true);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isShown = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        //滚动停止检测
        scrollCheckTask = new Runnable() {

            public void run() {
                int scrollY = AutoHideScrollView.this.getScrollY();
                // A changed scrollY since the last check means a fling is still moving, so the
                // check is re-armed 200 ms later against the new value; readings 500, 620, 620
                // show the view on the third run.
                if (lastCheckScrollY != scrollY || isUserScrolling) { // 还在运动中
                    lastCheckScrollY = AutoHideScrollView.this.getScrollY();
                    handler.postDelayed(scrollCheckTask, SCROLL_CHECK_DELAY_MS);
                } else { //停止了
                    if (moveView != null) {
                        setShowAndHide(true);
                    }
                }
            }
        };

        setOnTouchListener(new OnTouchListener() {
            // downY belongs to this listener and is set on ACTION_DOWN; moves are measured from
            // it, not from the previous move.
            int downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (moveView == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isUserScrolling = false;
                    lastCheckScrollY = AutoHideScrollView.this.getScrollY();
                    canAutoShow = true;
                    // Posting the settle check on release is what eventually brings the view back;
                    // its baseline is the scroll position at release.
                    handler.postDelayed(scrollCheckTask, SCROLL_CHECK_DELAY_MS);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Offsets strictly between -20 and 20 px count as no drag: from downY 300, a
                    // move to 315 keeps isUserScrolling false, while 330 hides moveView.
                    if ((event.getY() - downY >= 0 && event.getY() - downY < 20)
                            || (event.getY() - downY > -20 && event.getY() - downY < 0)) {
                        isUserScrolling = false;
                    } else {
                        isUserScrolling = true;
                        setShowAndHide(false);
                        // Cancels a pending settle check so the view is not shown again in the
                        // middle of a new drag.
                        handler.removeCallbacks(scrollCheckTask);
                        // 执行了用户向上滑动
                        if (canAutoShow) {// 所以可以自动加载
                            canAutoShow = false;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = (int) event.getY();
                }
                // Returning false lets ScrollView's onTouchEvent still receive the event, so
                // scrolling itself is unaffected.
                return false;
            }
        });
    }


}
