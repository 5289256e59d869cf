/*
 * Lets the first child be pulled past the top or bottom edge and then springs it back. The child
 * is captured in onFinishInflate. While the scroll view sits exactly at an edge, each ACTION_MOVE
 * shifts the child's own scroll offset by the finger delta, as long as that offset is still within
 * ±200 px. On release or cancel, a Handler loop steps the child's offset back to 0 in about ten
 * steps, one message every 5 ms. Every touch event is still passed to ScrollView, so normal
 * scrolling runs alongside.
 */
package com.jd.jrapp.library.widget.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    Context context;
    //内容视图
    private View contentView;
    //手指触碰滑动中的点
    private float lastTouchY;
    //允许最大的回弹移动距离
    private static final int MAX_OFFSET = 200;
    //拖动的幅度
    private static final float SCROLL_RATIO = 1.0f;
    //回弹时，视图滚动到什么位置（Y坐标)，默认为0
    private int returnOffset = 0;
    //是否要回弹
    private boolean isReturning = false;
    //回弹时，单次滚动的幅度
    private int returnStep = 0;

    /**
     * Each message moves returnOffset one step toward 0, applies it and reschedules itself; the
     * loop ends on the message after the offset reaches 0, or when a new drag clears isReturning.
     * Offset 95 with step 9 gives 86, 77, … 5, then -4 clamped to 0: eleven scrollTo calls.
     */
    Handler returnHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (returnOffset == 0 || !isReturning)
                return;
            //每次都回弹 returnStep Y轴距离...
            returnOffset -= returnStep;
            //如果提供的偏移量 > 默认的偏移量(正数) 或者 提供的偏移量 < 默认的偏移量（负数）
            if ((returnStep < 0 && returnOffset > 0) || (returnStep > 0 && returnOffset < 0)) {
                returnOffset = 0;
            }
            contentView.scrollTo(0, returnOffset);
            //每5毫秒调用一次
            sendEmptyMessageDelayed(0, 5);
        }

        ;
    };
    public BounceScrollView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked; with no child, contentView stays null and touches are
        // handled as a plain ScrollView.
        if (getChildCount() > 0)
            contentView = getChildAt(0);
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is taken here, where the scroll view sees ACTION_DOWN even when a
        // child handles the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            //记录手指第一触碰 Y轴位置
            lastTouchY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //如果没有contentView则按照正常的执行事件处理
        if (contentView == null) {
            return super.onTouchEvent(ev);
        } else {
            //否则则按照我们设计的额触碰方法
            handleTouch(ev);
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 返回是否滚动到头或尾位置
     */
    private boolean isAtEdge() {
        //获取 contentView的Y轴减去 自身控件的高度
        int bottom = contentView.getMeasuredHeight() - getHeight();
        // bottom is the largest scrollY: a 1500 px child in a 1000 px view gives 500, so only
        // scrollY 0 or exactly 500 counts as an edge.
        int top = 0;
        int sY = getScrollY();
        //sY == top 当前位置是否为顶部
        //sY == bottom 当前位置是否为底部
        return sY == top || sY == bottom;
    }

    /**
     * 处理触碰事件
     */
    private void handleTouch(MotionEvent ev) {
        // yDiff is positive when the finger moves up, and a positive scrollBy shifts the content
        // up, so the child follows the finger.
        float y;
        int yDiff;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                y = ev.getY();
                //获取第一次 按下位置的Y值距离 - 当前滑动时的Y值 = ydiff（有正负值）
                yDiff = (int) (lastTouchY - y);
                //将滚动后的Y position 返回赋值给lastTouchY 好作为下一次的触碰滑动开始作为第一次标记
                lastTouchY = y;
                //判断当前是否已经到达头或尾
                if (isAtEdge()) {
                    //获取内容视图当前的Y轴坐标位置
                    int scrollY = contentView.getScrollY();
                    // The bound is tested before scrolling, so a last step can end past it: offset
                    // 190 plus a 30 px step lands at 220.
                    if (scrollY < MAX_OFFSET && scrollY > -MAX_OFFSET) {
                        //滚动内容视图 (X轴，Y轴的偏移量)，偏移量乘以拖动系数
                        contentView.scrollBy(0, (int) (yDiff * SCROLL_RATIO));
                        //拖动不回弹
                        isReturning = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Release and cancel both start the spring-back, and only when the child is actually
            // offset.
            case MotionEvent.ACTION_CANCEL:
                //如果手指放开，当前View 内容的y坐标不是原始状态 0
                if (contentView.getScrollY() != 0) {
                    //拖动回弹
                    isReturning = true;
                    //对回弹的视图滚动坐标值进行处理
                    startReturnAnimation();
                }
                break;
        }
    }

    /**
     * Integer division keeps the sign of the offset: -37 gives a step of -3, while 7 gives 0 and
     * is raised to 1.
     */
    private void startReturnAnimation() {
        //获取在当前视图Y轴的偏移值
        returnOffset = contentView.getScrollY();
        //回弹时，单次滚动的幅度 分成10次回弹到原始位置
        returnStep = returnOffset / 10;
        //偏移量不足10时，每次至少回弹1
        if (returnStep == 0) {
            returnStep = returnOffset > 0 ? 1 : -1;
        }
        returnHandler.sendEmptyMessage(0);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

}
