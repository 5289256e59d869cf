/*
 * Scrolls one line of text sideways when it is wider than the view, using two identical TextViews
 * that trade places: one slides out to the left by the text width plus a gap while the other
 * slides in from the right. startMarquee marks the view ready, and the start then waits for window
 * focus and a nonzero width; startScroll measures after a layout pass before it builds the
 * animations. Each cycle ends when the leading animation finishes, and scrollRunnable is then
 * posted again after pauseTime with the roles swapped. stopScroll, called on loss of focus,
 * invisibility, screen off or a finishing Activity, cancels pending runs and clears both
 * animations.
 */
package com.jd.jrapp.library.widget.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

/**
 * 跑马灯
 */
public class MarqueeTextView extends FrameLayout {
    private final String logTag = MarqueeTextView.class.getSimpleName();

    private TextView primaryView;

    private TextView secondaryView;

    /**
     * Text width plus marqueeGap in pixels; used both as the translation length and as the width
     * given to each TextView once scrolling starts.
     */
    private float scrollDistance;

    /**
     * 0 until scrolling first starts; after that, 1 means the primary view leads out on the next
     * run and 2 means the secondary does.
     */
    private int scrollState = 0;
    private Interpolator scrollInterpolator = new LinearInterpolator();

    private Animation firstAnimation = null;
    private Animation secondAnimation = null;

    /**
     * Pixels; replaced by a third of the view width at each prepareAnimations unless setMarqueeGap
     * has been called.
     */
    private float marqueeGap = 60;
    private boolean gapSet = false;

    private boolean hasWindowFocus = false;
    /**
     * Set only by startMarquee; onDraw and onWindowFocusChanged start scrolling only once this is
     * true.
     */
    private boolean ready = false;

    /**
     * 起始时间停顿
     */
    private int startPauseTime = 1200;
    /**
     * 视图宽度/秒 获得到
     */
    private int marqueeSpeed = (int) 30;//自定义

    /**
     * 滚动间隔停顿时间，动画结束后的停顿
     */
    private int pauseTime = 1200;

    /**
     * True while no cycle is scheduled; startScroll does nothing unless it is true, and
     * scrollRunnable and the animation listener return early when it is true.
     */
    private boolean stopped = true;
    private int stateIdle = 1;
    private int stateRunning = 2;
    /**
     * While idle, onDraw may trigger one start; onDraw and onWindowFocusChanged move the state to
     * running, and a focus change at zero width resets it to idle.
     */
    private int state = stateIdle;

    //屏幕是否亮屏
    private boolean screenOn = true;

    //是否可见
    private boolean visible = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);

        applyAttributes(attrs);
    }

    private void initViews(Context context) {
        // Without this a FrameLayout skips onDraw, which is one of the places scrolling starts.
        setWillNotDraw(false);

        primaryView = new TextView(context);
        secondaryView = new TextView(context);

        primaryView.setBackgroundColor(Color.TRANSPARENT);
        secondaryView.setBackgroundColor(Color.TRANSPARENT);

        primaryView.setSingleLine();
        secondaryView.setSingleLine();

        addView(primaryView);
        addView(secondaryView);

        secondaryView.setVisibility(View.GONE);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeManualView);
        if (a == null) {
            return;
        }
        this.marqueeSpeed = a.getInteger(R.styleable.MarqueeManualView_marqueeSpeed, marqueeSpeed);
        this.pauseTime = a.getInteger(R.styleable.MarqueeManualView_marqueePause, pauseTime);
        setTextColor(a.getColor(R.styleable.MarqueeManualView_marqueeTextColor, Color.BLACK));
        // The pixel size is divided by density because setTextSize takes dp; for example 15 sp at
        // scaledDensity 2 gives 30 px, and density 2 turns that back into 15 dp.
        setTextSize(a.getDimensionPixelSize(R.styleable.MarqueeManualView_marqueeTextSize, spToPx(getContext(), 15)) / getContext().getResources().getDisplayMetrics().density);
        setText(a.getText(R.styleable.MarqueeManualView_marqueeText));
        a.recycle();
    }

    private void prepareAnimations() {
        // Cancels any running cycle first, so old animations and a pending run do not mix with the
        // new ones.
        stopScroll();
        if (!gapSet) {
            this.marqueeGap = this.getWidth() / 3;
        }
        scrollDistance = measureTextWidth(primaryView) + marqueeGap; //滚动的距离
        // marqueeSpeed is in dp per second: a distance of 600 px at speed 30 and density 2 gives
        // 600 / 60 = 10 s.
        float scrollDuration = scrollDistance / (marqueeSpeed * getContext().getResources().getDisplayMetrics().density);
        // Multiplying before casting keeps the fraction, so 9.8 s becomes 9800 ms.
        int duration = (int) (scrollDuration * 1000);

        // Moves the leading view from its place to one scroll distance off the left; fillAfter
        // keeps it there until the next animation or clearAnimation.
        firstAnimation = new TranslateAnimation(0, -scrollDistance, 0, 0);
        firstAnimation.setDuration(duration);
        firstAnimation.setInterpolator(scrollInterpolator);
        firstAnimation.setFillAfter(true);
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only this animation schedules the next run, so one cycle lasts the animation
                // duration plus pauseTime.
                if (stopped) {
                    return;
                }
                // 动画结束一段时间后回调
                postDelayed(scrollRunnable, pauseTime);
            }
        });

        // Moves the following view from one distance to the right into the leading view's starting
        // place; it has no listener.
        secondAnimation = new TranslateAnimation(scrollDistance, 0, 0, 0);
        secondAnimation.setDuration(duration);
        secondAnimation.setInterpolator(scrollInterpolator);
        secondAnimation.setFillAfter(true);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (getContext() != null) {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isFinishing()) {
                        stopScroll();
                        return;
                    }
                }
                // Each run flips scrollState and gives the two shared Animation objects to the
                // opposite views, so the view that just left comes back in from the right.
                if (scrollState == 1) {
                    scrollState = 2;
                    primaryView.startAnimation(firstAnimation);
                    secondaryView.startAnimation(secondAnimation);
                } else if (scrollState == 2) {
                    scrollState = 1;
                    secondaryView.startAnimation(firstAnimation);
                    primaryView.startAnimation(secondAnimation);
                }
            } else {
                //此时context已经被清空，例如控件已经被销毁
                stopScroll();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts once, on the first draw after startMarquee when the view has a width; the state
        // then blocks starts from later draws.
        if (state == stateIdle && ready && getWidth() > 0) {
            state = stateRunning;
            startScroll();
        }
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen on resumes scrolling only if the window has focus, the window is
        // visible and the view has a width.
        if (screenState == SCREEN_STATE_ON) {
            screenOn = true;
            if (hasWindowFocus && visible && getWidth() > 0) {
                startScroll();
            } else {
                stopScroll();
            }
        } else {
            screenOn = false;
            stopScroll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        // With no width yet, the state goes back to idle so that a later onDraw can start the
        // scroll instead.
        if (getWidth() <= 0) {
            state = stateIdle;
            return;
        }
        state = stateRunning;
        if (ready && hasWindowFocus) {
            startScroll();
        } else if (!hasWindowFocus && ready) {
            stopScroll();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE stops scrolling; becoming visible resumes it only with
        // window focus, the screen on and a width.
        visible = visibility == VISIBLE;
        if (visible) {
            if (hasWindowFocus && screenOn && getWidth() > 0) {
                startScroll();
            } else {
                stopScroll();
            }
        } else {
            stopScroll();
        }
    }

    public void setMarqueeGap(int gap) {
        // Marks the gap as fixed so prepareAnimations stops using a third of the width; this
        // applies at the next start.
        gapSet = true;
        this.marqueeGap = gap;
    }

    public void setMarqueeSpeed(int sp) {
        this.marqueeSpeed = sp;
    }

    public void setPauseTime(int pt) {
        this.pauseTime = pt;
    }

    public void setStartPauseTime(int spt) {
        this.startPauseTime = spt;
    }

    public void setText(CharSequence text) {
        // Both views always get the same text so the trailing copy matches; a running scroll keeps
        // its old distance until it is restarted.
        primaryView.setText(text);
        secondaryView.setText(text);
    }

    public void setTextColor(int textColor) {
        primaryView.setTextColor(textColor);
        secondaryView.setTextColor(textColor);
    }

    public void setTextSize(float dpi) {
        primaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpi);
        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpi);
    }

    public void setTypeface(Typeface typeface) {
        primaryView.setTypeface(typeface);
        secondaryView.setTypeface(typeface);
    }

    /**
     * 文本是否超出显示范围
     *
     * @return 超出返回true，没超出返回false
     */
    private boolean isTextOverflowing() {
        float primaryWidth = measureTextWidth(primaryView);
        float vailedWidth = getWidth() - getPaddingRight() - getPaddingLeft();

        if (primaryWidth > vailedWidth) {
            secondaryView.setVisibility(View.VISIBLE);
            return true;
        } else {
            secondaryView.setVisibility(View.GONE);
            return false;
        }
    }

    private void startScroll() {
        // Returns while a cycle is active, so repeated focus and visibility events do not stack
        // cycles.
        if (!stopped) {
            return;
        }

        // The overflow check runs in a one-shot layout listener triggered by requestLayout, so the
        // width and text are measured after the current layout pass.
        primaryView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                primaryView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (measureTextWidth(primaryView) > (getWidth() - getPaddingRight() - getPaddingLeft())) {
                    secondaryView.setVisibility(View.VISIBLE);

                    prepareAnimations();
                    // Both views are re-added with a width of scrollDistance so the whole text
                    // fits without clipping; the primary view is added last and so is drawn above
                    // the secondary view.
                    removeAllViews();
                    scrollState = 1;
                    addView(secondaryView, new FrameLayout.LayoutParams((int) scrollDistance, LayoutParams.WRAP_CONTENT));
                    addView(primaryView, new FrameLayout.LayoutParams((int) scrollDistance, LayoutParams.WRAP_CONTENT));
                    stopped = false;
                    // prepareAnimations left stopped true, so clearing it here is what lets
                    // scrollRunnable and the listener proceed.
                    postDelayed(scrollRunnable, startPauseTime);
                } else {
                    secondaryView.setVisibility(View.GONE);
                }
            }
        });
        primaryView.requestLayout();
    }

    /**
     * 得到控件显示文字的宽度
     *
     * @param textView
     * @return
     */
    private float measureTextWidth(TextView textView) {
        // Unwrapped width in pixels of the full text drawn with the view's paint, ignoring
        // padding.
        return Layout.getDesiredWidth(textView.getText().toString(),
                0,
                textView.getText().length(),
                textView.getPaint());
    }

    public void stopScroll() {
        // clearAnimation also drops the fillAfter offsets, so both views return to their laid-out
        // positions.
        stopped = true;
        removeCallbacks(scrollRunnable);
        secondaryView.clearAnimation();
        primaryView.clearAnimation();
    }

    /**
     * sp转px
     *
     * @param context
     * @param spValue
     * @return
     */
    public int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncating in order to round: 15 sp at scaledDensity 1.5 is 22.5, plus
        // 0.5 gives 23 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    public void startMarquee() {
        // Without focus, the start is left to onWindowFocusChanged or onDraw.
        ready = true;
        if (hasWindowFocus) {
            startScroll();
        }
    }

}
