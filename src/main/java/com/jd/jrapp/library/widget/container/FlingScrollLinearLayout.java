/*
 * Lays children out left to right, with itemSpacing density-scaled pixels between them, and lets
 * the user drag and fling that row horizontally through scrollX. onInterceptTouchEvent claims a
 * gesture once movement passes the touch slop, or at once while a scroll is still running.
 * onTouchEvent then moves content through overScrollBy, allowing up to touchOverScrollDistance
 * pixels past either end. On release, a fast finger starts an OverScroller fling and a slow one
 * springs back into range. computeScroll advances the scroller each frame, and onOverScrolled
 * applies the position and springs back when clamped.
 */
package com.jd.jrapp.library.widget.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 回弹效果LinearLayout,最后一条展示后回弹
 *
 */
public class FlingScrollLinearLayout extends LinearLayout {
  private float density;
  /**
   * Gap between neighbouring children in dp, multiplied by density in both onLayout and
   * getScrollRange so layout and scroll range agree.
   */
  private final int itemSpacing = 10;
  /**
   * 是否正在拖拽，处于拖拽状态中
   */
  private boolean dragging;
  /**
   * 触点间距
   */
  private int touchSlop;
  /**
   * Fling thresholds in pixels per second: onTouchEvent flings only above the minimum and caps the
   * measured velocity at the maximum.
   */
  private int minFlingVelocity;
  private int maxFlingVelocity;
  /**
   * Marks that no finger is being tracked; it is set on up and cancel.
   */
  private static final int INVALID_POINTER_ID = -1;
  /**
   * 记录上次的触摸x
   */
  private int lastMotionX;
  /**
   * 活动手指id
   */
  private int activePointerId;
  /**
   * 速率检测
   */
  private VelocityTracker velocityTracker;
  /**
   * 最大越界距离
   */
  private int touchOverScrollDistance = 100;
  /**
   * Pixels a fling driven by computeScroll may travel past either end before overScrollBy clamps
   * it.
   */
  private int flingOverScrollDistance = 100;
  /**
   * 滚动器
   */
  private OverScroller scroller;

  public FlingScrollLinearLayout(Context context) {
    this(context, null);
  }

  public FlingScrollLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initMetrics(context);
    setupScroller(context);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public FlingScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initMetrics(context);
    setupScroller(context);
  }

  private void initMetrics(Context context) {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    density = dm.density;
    // These values come scaled for the screen, so the thresholds stay comparable across densities.
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
  }

  private void setupScroller(Context context) {
    // 设置水平方向，
    setOrientation(LinearLayout.HORIZONTAL);
    // The divider is transparent; the visible gaps come from itemSpacing in onLayout.
    setDividerDrawable(createDivider());
    scroller = new OverScroller(context);
  }


  private Drawable createDivider() {
    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
    return colorDrawable;
  }

  /**
   * Lazily obtains the tracker; releaseVelocityTracker recycles it and nulls the field, so the
   * next gesture obtains a fresh one.
   */
  private void ensureVelocityTracker() {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
  }

  private void releaseVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }

  /**
   * 真实的滚动区域
   */
  private int getScrollRange() {
    // Sums the padding, the widths of non-gone children and the spacing after each child except
    // the last index, then subtracts the view's width. With two 300 px children, density 2, no
    // padding and a width of 500, the range is 300+20+300-500 = 120. Content narrower than the
    // view gives 0.
    int childCount = getChildCount();
    int scrollRange = getPaddingLeft() + getPaddingRight();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        scrollRange += child.getWidth();
        if (i < childCount - 1) {
          scrollRange += (int) (itemSpacing * density);
        }
      }
    }
    return Math.max(0, scrollRange - getWidth());
  }

  private boolean canScrollAt(int x, int y) {
    // 任意触点都允许滚动
    return true;
  }

  @Override
  public void computeScroll() {
    // 滚动器是否仍在滚动
    if (scroller.computeScrollOffset()) {
      // The old position is kept so the change can be reported to onScrollChanged after
      // overScrollBy moves the view.
      int oldX = getScrollX();
      int oldY = getScrollY();
      int x = scroller.getCurrX();
      int y = scroller.getCurrY();
      if (oldX != x || oldY != y) {
        // Passing the range and the fling overscroll lets the scroller run past either end, and
        // onOverScrolled checks for the clamp.
        overScrollBy(x - oldX, y - oldY, oldX, oldY,
            getScrollRange(),//internal X range before overscrolling
            0,//internal Y range before overscrolling
            flingOverScrollDistance,//max X over scroll before hitting boundary
            0,//max Y over scroll before boundary
            false);
        onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
      }
      // Asks for another frame while the scroller runs, which calls computeScroll again.
      postInvalidateOnAnimation();
    }
  }

  @Override
  protected void onOverScrolled(int scrollX, int scrollY,
                                boolean clampedX, boolean clampedY) {
    // While the scroller runs, the position is set directly; once it has finished, the value goes
    // through scrollTo instead.
    if (!scroller.isFinished()) {
      setScrollX(scrollX);
      setScrollY(scrollY);
      // 如果自身的scrollTo不进行处理，需要由这个layout处理
      // 通知自己的父view，刷新相应的区域
      if (getParent() instanceof View) {
        View view = (View) getParent();
        view.invalidate();
      }
      // 回弹
      if (clampedX) {
        // On hitting a bound, the scroller is redirected to spring back to a position between 0
        // and the scroll range.
        scroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0);
      }
    } else {
      super.scrollTo(scrollX, scrollY);
    }
    awakenScrollBars();

  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Children keep the widths that LinearLayout measured, but their positions come only from this
    // loop: each non-gone child is placed at its measured size in a row starting at the left
    // padding. With density 2, two 300 px children sit at x 0 and x 320.
    int childCount = getChildCount();
    int startLeft = getPaddingLeft();
    // 当前不处理竖直方向的滚动
    int startTop = getPaddingTop();
    for (int i = 0; i < childCount; i++) {
      View childAt = getChildAt(i);
      if (childAt.getVisibility() != GONE) {
        childAt.layout(startLeft, startTop, startLeft + childAt.getMeasuredWidth(), startTop + childAt.getMeasuredHeight());
        startLeft += childAt.getMeasuredWidth();
        // 此处支持水平方向上，item之间有间隙
        // 当且仅当，子view不是最后一个子view的时候使用
        if (i < childCount - 1) {
          startLeft += itemSpacing * density;
        }
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    // Once a drag has begun, every move is claimed without further checks.
    if (action == MotionEvent.ACTION_MOVE && dragging) {
      return true;
    }
    // Masking strips the pointer index, so secondary-finger actions match their cases.
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_MOVE: {
        // With no tracked pointer, no down was seen here, so the move is left to the children.
        if (activePointerId == INVALID_POINTER_ID) {
          break;
        }
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex == -1) {
          break;
        }
        // 获取当前手指的触点x
        final int x = (int) ev.getX(pointerIndex);
        // 如果到达手指拖拽判定线
        if (Math.abs(x - lastMotionX) > touchSlop) {
          // 此时拖拽处于拖拽状态
          dragging = true;
          // Later moves are measured from this point, so the distance covered within the slop is
          // never scrolled.
          lastMotionX = x;
          ensureVelocityTracker();
          velocityTracker.addMovement(ev);
          // 希望父view不要拦截当前事件
          if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
          }
        }
      }
      break;
      case MotionEvent.ACTION_DOWN: {
        final int x = (int) ev.getX();
        // 获取当前触点x,y是否能够滚动
        if (!canScrollAt(x, (int) ev.getY())) {
          dragging = false;
          releaseVelocityTracker();
          break;
        }
        // The first finger becomes the one that drives scrolling.
        lastMotionX = x;
        activePointerId = ev.getPointerId(0);
        resetVelocityTracker();
        velocityTracker.addMovement(ev);
        // A touch during a running fling or spring back counts as a drag at once, so the moving
        // content can be caught.
        dragging = !scroller.isFinished();
      }
      break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // 用户手指取消、抬起，或者点击触发了父view的响应
        dragging = false;
        activePointerId = INVALID_POINTER_ID;
        // 完成滚动后，通过弹簧效果进行回弹
        if (scroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0)) {
          postInvalidateOnAnimation();
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN: {
        // The new finger takes over, and its x becomes the reference so the content does not jump.
        final int index = ev.getActionIndex();
        lastMotionX = (int) ev.getX(index);
        activePointerId = ev.getPointerId(index);
        break;
      }
      case MotionEvent.ACTION_POINTER_UP:
        onPointerUp(ev);
        // After onPointerUp picks the remaining finger, its x becomes the reference.
        lastMotionX = (int) ev.getX(ev.findPointerIndex(activePointerId));
        break;
    }
    // Returning true sends this and the rest of the gesture to onTouchEvent.
    return dragging;
  }


  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    // Every event, including the down, feeds the tracker, so the velocity covers the whole
    // gesture.
    ensureVelocityTracker();
    velocityTracker.addMovement(ev);

    final int action = ev.getAction();

    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        // Without children the gesture is declined.
        if (getChildCount() == 0) {
          return false;
        }
        // 滚动未结束时按下即视为拖拽
        if ((dragging = !scroller.isFinished())) {
          // 请求父view不要拦截事件
          final ViewParent parent = getParent();
          if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
          }
        }

        if (!scroller.isFinished()) {
          // Stopping the scroller leaves the content where the finger caught it.
          scroller.abortAnimation();
        }

        lastMotionX = (int) ev.getX();
        activePointerId = ev.getPointerId(0);
      }
      break;
      case MotionEvent.ACTION_MOVE:
        final int activePointerIndex = ev.findPointerIndex(activePointerId);
        if (activePointerIndex == -1) {
          break;
        }

        final int x = (int) ev.getX(activePointerIndex);
        // A positive deltaX means the finger moved left, which raises scrollX and reveals content
        // further right.
        int deltaX = lastMotionX - x;
        // dragging已经为真了,这样可以拖拽
        if (!dragging && Math.abs(deltaX) > touchSlop) {
          final ViewParent parent = getParent();
          if (parent != null) {
            // 此处请求，外层view不要拦截事件，开始拖拽
            parent.requestDisallowInterceptTouchEvent(true);
          }
          dragging = true;
          // The slop is taken off the first step to avoid a jump: with a 24 px slop, a 30 px move
          // scrolls only 6 px.
          if (deltaX > 0) {
            deltaX -= touchSlop;
          } else {
            deltaX += touchSlop;
          }
        }
        if (dragging) {
          lastMotionX = x;

          final int oldX = getScrollX();
          final int oldY = getScrollY();
          final int range = getScrollRange();
          // 获取当前的越界模式
          final int overScrollMode = getOverScrollMode();
          boolean canOverScroll = overScrollMode == View.OVER_SCROLL_ALWAYS ||
              (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS && range > 0);
          // Allows up to touchOverScrollDistance px past either end; overScrollBy returns true
          // when the position was clamped, and the velocity samples gathered so far are then
          // discarded.
          if (overScrollBy(deltaX, 0, getScrollX(), 0, range, 0, touchOverScrollDistance, 0, true)) {
            // 清除之前的所有速率数据，重新计算
            velocityTracker.clear();
          }
          onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
          // 检测是否允许越界
          if (canOverScroll) {
            int pulledToX = oldX + deltaX;
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          final VelocityTracker tracker = velocityTracker;
          // Units of 1000 give pixels per second, capped at maxFlingVelocity.
          tracker.computeCurrentVelocity(1000, maxFlingVelocity);
          int initialVelocity = (int) tracker.getXVelocity(activePointerId);
          if (getChildCount() > 0) {
            // Fast releases fling, with the velocity negated because a leftward finger has a
            // negative x velocity but must raise scrollX. Slow releases spring back, which only
            // starts when the position is outside the range.
            if (Math.abs(initialVelocity) > minFlingVelocity) {
              // 惯性拖动
              fling(-initialVelocity);
            } else {
              // 回弹
              if (scroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0)) {
                postInvalidateOnAnimation();
              }
            }
          }
          // Clears the gesture state and recycles the tracker for the next gesture.
          activePointerId = INVALID_POINTER_ID;
          dragging = false;
          releaseVelocityTracker();
          break;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        // A cancelled drag springs back without flinging.
        if (dragging && getChildCount() > 0) {
          if (scroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0)) {
            postInvalidateOnAnimation();
          }
          activePointerId = INVALID_POINTER_ID;
          dragging = false;
          releaseVelocityTracker();
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // 多指触点 中的某个指头抬起
        onPointerUp(ev);
        break;
    }
    return true;
  }

  private void resetVelocityTracker() {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    } else {
      velocityTracker.clear();
    }
  }

  private void onPointerUp(MotionEvent ev) {
    // Extracts the index of the lifted finger from the action bits.
    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    final int pointerId = ev.getPointerId(pointerIndex);
    if (pointerId == activePointerId) {
      // 如果抬起的指头正好是能控制拖拽的手指，那么设置新的能控制拖拽的手指
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      lastMotionX = (int) ev.getX(newPointerIndex);
      activePointerId = ev.getPointerId(newPointerIndex);
      if (velocityTracker != null) {
        velocityTracker.clear();
      }
    }
  }

  /**
   * 惯性滑动
   */
  public void fling(int velocityX) {
    if (getChildCount() > 0) {
      // The upper bound is the real scroll range.
      // The fling may overshoot either bound by half the inner width.
      int width = getWidth() - getPaddingLeft() - getPaddingRight();
      // The overshoot is half the inner width: a 500 px view with 20 px padding on each side
      // allows 230 px. A positive velocityX moves toward larger scrollX.
      scroller.fling(getScrollX(), getScrollY(), velocityX, 0,
          0, getScrollRange(),
          0, 0,
          width / 2, 0);
      // 请求刷新，由computeScroll驱动滚动
      postInvalidateOnAnimation();
    }
  }


}
