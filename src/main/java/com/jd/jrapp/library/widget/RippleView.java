/*
 * Animates a translucent circle that grows from a center point until it covers the view. start()
 * works out the final radius and schedules a redraw. Each dispatchDraw while running paints the
 * circle clipped to the view, grows the radius by stepSize and schedules the next frame speed
 * milliseconds later. Once maxRadius is reached it calls the listener, paints a last frame and
 * resets. With touch enabled, a down sets the center and starts the ripple; a release within the
 * long-press timeout lets it run on, while a longer hold stops it.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

public class RippleView extends View {
    public interface OnRippleEndListener {
        void onRippleEnd();
    }

    private long downTime = 0;
    private int centerX;
    private int centerY;
    private int currentRadius;
    private int maxRadius;
    private Paint paint;

    private int left, top, width, height; // 视图坐标
    private int screenWidth;
    private int screenHeight;

    /**
     * speed, stepSize and longPressTimeout are static, so calling setSpeed on one instance changes
     * the frame delay of every RippleView.
     */
    private static int speed = 1; // 扩散速度，适用控制刷新频率
    private static int stepSize = 50; // 每次扩散圆半径增加的长度
    private static int longPressTimeout;

    private boolean running = false;
    private boolean enableTouch = false;

    private OnRippleEndListener listener;

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void reset() {
        downTime = 0;
        stepSize = 50;
        running = false;
        currentRadius = 0;
    }

    /**
     * Reaches past the far edge along the longer side: for a 1080 by 1920 view with centerY 500,
     * 1920 - 500 = 1420, and adding a quarter of 1080 (270) gives 1690.
     */
    private void computeMaxRadius() {
        if (width > height) {
            if (centerX < width / 2) {
                maxRadius = width - centerX;
            } else {
                maxRadius = centerX + width / 2;
            }
        } else {
            if (centerY < height / 2) {
                maxRadius = height - centerY;
            } else {
                maxRadius = centerY + height / 2;
            }
        }
        maxRadius += Math.min(height, width) / 4;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#16000000"));
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        computeMaxRadius();
        postInvalidateDelayed(speed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!running) return;
        canvas.save();
        if (currentRadius < maxRadius) {
            canvas.clipRect(left, top, width + left, height + top);
            canvas.drawCircle(centerX, centerY, currentRadius, paint);
            currentRadius += stepSize;
            // Each frame schedules the next, so the animation advances only through these delayed
            // invalidations of the view's rectangle.
            postInvalidateDelayed(speed, left, top, width + left, height + top);
        } else {
            if (listener != null) {
                listener.onRippleEnd();
            }
            canvas.clipRect(left, top, width + left, height + top);
            canvas.drawCircle(centerX, centerY, currentRadius, paint);
            // reset() clears running, the radius and downTime, so the next ripple starts from zero
            // with a fresh press time.
            reset();
        }
        canvas.restore();
    }

    /**
     * Before the first size change, width and height are 0, so these fall back to the screen size.
     */
    public int getViewHeight() {
        return height <= 0 ? screenHeight : height;
    }

    public int getViewWidth() {
        return width <= 0 ? screenWidth : width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any side whose spec is not EXACTLY takes the screen size and an exact side keeps its
        // spec size; when both are exact, the result of super.onMeasure stands.
        if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(screenWidth, screenHeight);
        } else if (wMode == MeasureSpec.AT_MOST || wMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(screenWidth, hMode == MeasureSpec.EXACTLY ? hSize : screenHeight);
        } else if (hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(wSize, screenHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off, or a down arrives while a ripple runs, the event goes to the default
        // View handling and leaves the ripple alone.
        if (!enableTouch || (running && event.getAction() == MotionEvent.ACTION_DOWN)) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (downTime == 0) {
                    downTime = SystemClock.elapsedRealtime();
                }
                centerX = (int) event.getX();
                centerY = (int) event.getY();
                start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before the long-press timeout keeps the ripple going at the normal
                // step, while a longer hold calls reset(), which stops the animation.
                if (SystemClock.elapsedRealtime() - downTime < longPressTimeout) {
                    stepSize = 50;
                    postInvalidate();
                } else {
                    reset();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setAnimationListener(OnRippleEndListener listener) {
        this.listener = listener;
    }

    public void setColorPaint(int color) {
        paint.setColor(color);
    }

    /**
     * 设置是否响应触摸事件
     *
     * @param enable
     */
    public void setEnableTouch(boolean enable) {
        this.enableTouch = enable;
    }

    /**
     * 设置动画速率
     *
     * @param value 0-fast~10-slow
     */
    public void setSpeed(int value) {
        // Values above 10 become 10 and negatives become 1, while 0 is kept; the result is the
        // delay in milliseconds between frames.
        if (value > 10) {
            value = 10;
        }
        if (value < 0) {
            value = 1;
        }
        speed = value;
    }

    /**
     * start() reads the center to compute maxRadius, so when touch is not driving the ripple, set
     * the center before calling start().
     */
    public void setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }
}
