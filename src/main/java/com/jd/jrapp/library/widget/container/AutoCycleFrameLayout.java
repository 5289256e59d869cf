/*
 * Shows one child at a time and, on a main-looper timer, hides the visible child and shows the
 * next one. The incoming child slides up from one own height below, and the outgoing one slides up
 * by its height. setContentId inflates the same layout twice so two copies alternate. start shows
 * and binds the first copy without animation, then posts a CycleTask that calls cycleNext every
 * interval milliseconds while the ViewBinder reports canCycle. Detaching stops the task and marks
 * a pending resume, which onAttachedToWindow acts on.
 */
package com.jd.jrapp.library.widget.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * 通过清除可见的view实现循环效果
 */
public class AutoCycleFrameLayout extends FrameLayout {
  /**
   * Delay in milliseconds between switches, 4000 by default; CycleTask reads it each time it
   * reposts itself, and resumeCycle uses it for its delays.
   */
  private int interval = 4 * 1000;
  /**
   * Length in milliseconds of both slide animations, read once when initAnimations builds them.
   */
  private int animDuration = 1000;
  /**
   * Count of showings so far, shared by showFirstChild and cycleNext and passed to bind; cycleNext
   * picks child index % childCount, so with two children it alternates 0, 1, 0, 1.
   */
  private int index = 0;
  private boolean started = false;
  private boolean detached = false;
  /**
   * Set when the view is detached while started, so that reattaching resumes the cycle; reset
   * clears it.
   */
  private boolean pendingResume = false;
  Handler handler = null;
  /**
   * start replaces this with a fresh task each time, and stopCycle acts only on the current
   * instance.
   */
  CycleTask cycleTask = new CycleTask(this);
  public ViewBinder viewBinder;
  private Animation inAnimation;
  private Animation outAnimation;
  private int contentId = 0;

  /**
   * bind fills a child with data for the given cycle index just before it becomes visible;
   * canCycle is checked before start schedules the task and again on every CycleTask run.
   */
  public interface ViewBinder<T> {
    public void bind(View toBind, int cycleIndex);

    boolean canCycle();
  }

  public AutoCycleFrameLayout(Context context) {
    super(context);
    initAnimations(context);
  }

  public AutoCycleFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAnimations(context);
  }

  public AutoCycleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAnimations(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AutoCycleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAnimations(context);
  }

  /**
   * Returns true at the first VISIBLE child, and false when there are no children.
   */
  private boolean hasVisibleChild() {
    for (int subIndex = 0; subIndex < getChildCount(); subIndex++) {
      View child = getChildAt(subIndex);
      if (child.getVisibility() == VISIBLE) return true;
    }
    return false;
  }

  public boolean isStarted() {
    return started;
  }

  /**
   * 繼續循環
   */
  public void resumeCycle() {
    // stopCycle marks the current task stopped, so the branches below restart it according to
    // whether its last run ended idle. In the second branch the task is posted after 1.5 intervals
    // (6000 ms with the default 4000), and the flag is cleared one interval in, before that run.
    stopCycle();
    if (getChildCount() > 0 && cycleTask.stopped && cycleTask.idle) {
      cycleTask.stopped = false;
      handler.postDelayed(this.cycleTask, interval);
    } else if (getChildCount() > 0 && cycleTask.stopped && !cycleTask.idle) {
      handler.postDelayed(this.cycleTask, (long) (interval * 1.5));
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          cycleTask.stopped = false;
        }
      }, interval);
    }
  }


  /**
   * 初始化循环(循环会启动动画效果，但是页加载的时候不会出现动画效果)
   */
  public void showFirstChild() {
    // 第一次显示的时候没有效果
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.clearAnimation();

      // Any visible child is hidden so that exactly one child ends up visible.
      if (child.getVisibility() == VISIBLE) {
        child.setVisibility(GONE);
      }

      // Only child 0 is bound with the current index and shown, and because its animation was
      // cleared above it appears without a slide.
      if (i == 0) {
        if (viewBinder != null) {
          viewBinder.bind(child, index);
        }
        child.setVisibility(VISIBLE);
      }
    }
    // Advancing here makes the next cycleNext pick child 1 when there are two children.
    index++;
  }

  public void cycleNext() {

    // Requires at least one child, since a zero count makes the modulo throw ArithmeticException;
    // with two children and index 3, childIndex is 1.
    int childIndex = index % getChildCount();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == VISIBLE && i != childIndex) {
        child.setVisibility(GONE);
        // Slides run only with more than one child and after the first showing, so a switch at
        // index 0 happens without animation.
        if (getChildCount() > 1 && index > 0) {
          child.startAnimation(outAnimation);
        }
      }
      if (i == childIndex) {
        if (viewBinder != null) {
          viewBinder.bind(child, index);
        }
        child.setVisibility(VISIBLE);
        if (getChildCount() > 1 && index > 0) {
          child.startAnimation(inAnimation);
        }
      }
    }
    index++;
  }

  /**
   * 根据当期的状态，决定开始播放
   */
  public void start() {
    // Does nothing without children; otherwise it shows the first child if none is visible and
    // schedules cycling only when the binder exists and reports canCycle.
    if (getChildCount() > 0) {
      started = true;
      if (!hasVisibleChild()) showFirstChild();
      if (viewBinder != null && viewBinder.canCycle()) {
        // Marking the old task stopped makes any run of it still queued exit idle instead of
        // cycling alongside the new task.
        stopCycle();
        cycleTask = new CycleTask(this);
        handler.postDelayed(this.cycleTask, interval);
      }
    }
  }

  public void reset() {
    index = 0;
    started = false;
    pendingResume = false;
    stopCycle();
  }

  public ViewBinder getViewBinder() {
    return viewBinder;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only resumes a cycle that was stopped by a detach while started.
    if (started && pendingResume) resumeCycle();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (started) {
      pendingResume = true;
      stopCycle();
    }
  }

  public void setContentId(int contentId) {
    if (this.contentId != contentId) {
      this.contentId = contentId;
      removeAllViews();
    }
    // Keeps exactly two copies of the content layout; when the id changed, the old children were
    // cleared above so fresh copies are inflated.
    if (getChildCount() != 2) {
      removeAllViews();
      // 添加两个孩子进行切换
      LayoutInflater.from(getContext()).inflate(this.contentId, this, true);
      LayoutInflater.from(getContext()).inflate(this.contentId, this, true);
      // Fresh copies start hidden, so start() shows and binds the first one.
      getChildAt(0).setVisibility(GONE);
      getChildAt(1).setVisibility(GONE);
    }
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void setViewBinder(ViewBinder viewBinder) {
    this.viewBinder = viewBinder;
  }

  private void initAnimations(Context context) {
    // The layout and its tasks all post to the main looper, so cycling and the visibility changes
    // run on the UI thread.
    handler = new Handler(Looper.getMainLooper());
    // 初始化动画效果
    inAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f);
    inAnimation.setDuration(animDuration);

    outAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, -1.0f);
    outAnimation.setDuration(animDuration);
  }

  public void stopCycle() {
    handler.removeCallbacks(this.cycleTask);
    cycleTask.stopped = true;
  }

  /**
   * Holds the layout only through a weak reference. run marks itself idle and returns when
   * stopped, when the layout is gone, or when no binder allows cycling; otherwise it switches once
   * and reposts itself after the layout's interval.
   */
  static class CycleTask implements Runnable {
    /**
     * 標記是否結束循環
     */
    public volatile boolean stopped = false;

    /**
     * 標記就緒狀態
     */
    public boolean idle = false;

    private Handler handler;
    WeakReference<AutoCycleFrameLayout> ownerRef;

    public CycleTask(AutoCycleFrameLayout owner) {
      handler = new Handler(Looper.getMainLooper());
      ownerRef = new WeakReference<AutoCycleFrameLayout>(owner);
    }

    @Override
    public void run() {
      AutoCycleFrameLayout owner = ownerRef.get();
      if (stopped || owner == null || owner.getViewBinder() == null || !owner.getViewBinder().canCycle()) {
        // 已停止或没有设置数据源的情况
        idle = true;
        return;
      }
      idle = false;
      owner.cycleNext();
      // Removing before posting leaves at most one pending run of this task on its own handler.
      handler.removeCallbacks(this);
      handler.postDelayed(this, owner.interval);
    }
  }
}
