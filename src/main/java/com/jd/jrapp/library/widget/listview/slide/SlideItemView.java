/*
 * A FrameLayout row that keeps a left and a right menu layer under a content view and lets the
 * user drag the content sideways to reveal either one. The constructors add both menu layers
 * first, so the view given to setItemView draws above them. Touches go from onInterceptTouchEvent
 * through onTouchEvent into handleTouchEvent, which moves the content with View.layout during a
 * drag and, on release, starts the Scroller to settle open or closed. computeScroll then applies
 * each scroller step and shows the menu on the uncovered side. scrollState records open or closed
 * and gates every OnItemSlideListener callback.
 */
package com.jd.jrapp.library.widget.listview.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;

public class SlideItemView extends FrameLayout{
    /**
     * slideMode values are chosen on each move from drag direction and the offset at touch-down;
     * on release the negative ones except DRAG_RESET settle against the right menu width and the
     * positive ones against the left.
     */
    private static final int DRAG_LEFT_OPEN = 1;
    private static final int DRAG_RIGHT_OPEN = 2;
    private static final int DRAG_CENTER = 3;
    private static final int DRAG_RIGHT_BACK = -1;
    private static final int DRAG_LEFT_BACK = -2;
    private static final int DRAG_LEFT_MENU = -3;
    private static final int DRAG_RESET = -4;
    private static final int MODE_IDLE = 0;
    /**
     * SCROLL_SETTLING marks a menu as open or opening, SCROLL_IDLE as closed.
     */
    protected static final int SCROLL_SETTLING = 1;
    protected static final int SCROLL_IDLE = 0;
    protected static final int SIDE_NONE = 0;
    protected static final int SIDE_LEFT = 1;
    protected static final int SIDE_RIGHT = 2;
    protected static final int SIDE_BOTH = 3;

    private final static int ANIMATION_DURATION = 300;
    private final static int SCROLL_DURATION = 500;
    private final static int RESET_DURATION = 250;

    private View itemView;//content
    private Scroller scroller;
    private int slideMode = 0;
    /**
     * Pixel offsets from setMenuWidths, used as release thresholds and, without over-slide, as
     * drag limits.
     */
    private int leftMaxWidth;
    private int rightMaxWidth;
    private int scrollState = 0; //menu opened state
    private boolean dragging = false;
    private OnItemSlideListener onSlideListener;
    private SlideMenuView leftMenu,rightMenu;
    private boolean allowOverSlide = true;
    private int pendingMode = 0;
    public final int modeIdle = 0;
    public final int modeLeftMenu = 1;
    public final int modeRightMenu = 2;
    public final int modeBothMenus = 3;
    private int activeSide = 0;
    private final int initialOffsetX = -1;
    private int lastTouchX = -1;
    private int lastTouchY = -1;
    private final int minSlideOffset = -1;
    private final int minFlingDistance = -2;
    private final int maxFlingDistance = -1;
    private final int maxSlideOffset = -1;

    public SlideItemView(Context context) {
        this(context, null);
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        slideOffset = 0;
        scroller = new Scroller(context);
        leftMenu = new SlideMenuView(context);
        this.addView(leftMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rightMenu = new SlideMenuView(context);
        this.addView(rightMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Widths are compared directly with the content view's left offset.
     */
    public void setMenuWidths(int leftMenuWidth, int rightMenuWidth, boolean allowOverSlide) {
        requestLayout();
        leftMaxWidth = leftMenuWidth;
        rightMaxWidth = rightMenuWidth;
        this.allowOverSlide = allowOverSlide;
    }

    /**
     * Scrolls the content from its current left back to 0 over RESET_DURATION; the close callback
     * fires only if a menu was recorded open, with a negative left reported as the right side.
     */
    protected void animateReset() {
        slideMode = DRAG_RESET;
        scroller.abortAnimation();
        // dx is the negated left, so the scroll always ends at 0; a left of -120 gives dx +120.
        scroller.startScroll(itemView.getLeft(), 0, -itemView.getLeft(), 0, RESET_DURATION);
        if (onSlideListener!=null && scrollState != SCROLL_IDLE) onSlideListener.onSlideClosed(this, getItemView().getLeft() < 0 ? MenuItemTag.SIDE_RIGHT : MenuItemTag.SIDE_LEFT);
        postInvalidate();
        scrollState = SCROLL_IDLE;
    }

    /**
     * While the scroller runs, each draw pass moves the content to the current x and
     * postInvalidate asks for the next frame until computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int _offset = scroller.getCurrX();
            itemView.layout(_offset, itemView.getTop(), scroller.getCurrX() + itemView.getWidth(),
                    itemView.getBottom());
            // Offset 0 hides both menus, a positive offset exposes the left menu and a negative
            // one the right.
            if (_offset == 0) {
                setMenuVisibility(false, false);
            } else if (_offset > 0) {
                setMenuVisibility(true, false);
            } else {
                setMenuVisibility(false, true);
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    public View getItemView() {
        return itemView;
    }

    public SlideMenuView getLeftView() {
        return leftMenu;
    }

    public SlideMenuView getRightView() {
        return rightMenu;
    }

    public boolean getScrollIsFinished() {
        return scroller.isFinished();
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off or a hidden window snaps the row closed at once, while focus loss animates
        // the close.
        if (screenState != SCREEN_STATE_ON) resetItemInstantly();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) animateReset();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) resetItemInstantly();
    }

    /**
     * Must run before any touch, scroll or reset, since those read itemView; without layout params
     * the view fills the row.
     */
    public void setItemView(View view) {
        itemView = view;
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        if (mLayoutParams == null) {
            mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(view, mLayoutParams);
        } else this.addView(view, mLayoutParams);
    }

    /**
     * Content offset at touch-down; every move in the gesture is measured from it.
     */
    private int downOffsetX;
    /**
     * True when the touch-down closed an open menu; the rest of that gesture is then consumed
     * without sliding.
     */
    private boolean closedOnDown;

    /**
     * A touch beside an open row's item closes its menu and takes the gesture; a sideways move
     * past the touch slop takes it from the item view for sliding.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touch-down records the start point and intercepts only when resolveTouchSlide reports
        // that it closed a menu.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = (int) ev.getX();
            lastTouchY = (int) ev.getY();
            downOffsetX = itemView.getLeft();
            closedOnDown = resolveTouchSlide(ev.getX()) == 1;
            return closedOnDown;
        }
        // A move is taken from the child once horizontal travel passes the touch slop; with a slop
        // of 16 px, 20 px of travel intercepts.
        return !closedOnDown && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - lastTouchX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps this row as the target for the whole gesture.
        if (!closedOnDown) handleTouchEvent(ev, lastTouchX, lastTouchY, downOffsetX);
        return true;
    }

    protected void setOnItemSlideListenerProxy(OnItemSlideListener listener) {
        onSlideListener = listener;
    }

    /**
     * The offset is recomputed from the touch-down values on each move, not accumulated, so every
     * MOVE sets the absolute position mCurrentOffsetX plus the travel since down.
     */
    protected void handleTouchEvent(MotionEvent event, float mDownX, float mDownY, int mCurrentOffsetX) {
        // Parent interception is allowed again on each event and disallowed only while a move is
        // being handled.
        getParent().requestDisallowInterceptTouchEvent(false);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Right-menu release: it opens when the offset passes half of rightMaxWidth
                // (integer division). With width 200, a left of -130 scrolls a further -70 to
                // -200; a left of -80 scrolls back to 0.
                if (slideMode == DRAG_LEFT_MENU || slideMode == DRAG_LEFT_BACK || slideMode==DRAG_RIGHT_BACK) {
                    float _drawScrollOffsetX = Math.abs(itemView.getLeft());
                    if (_drawScrollOffsetX > rightMaxWidth / 2) { // opened
                        slideMode = DRAG_RIGHT_BACK;
                        int _offsetCount = rightMaxWidth - Math.abs(itemView.getLeft());
                        scroller.startScroll(itemView.getLeft(), 0, -_offsetCount, 0, SCROLL_DURATION);
                        // The opened and closed callbacks fire only on a change of scrollState, so
                        // repeated releases do not report twice.
                        if (onSlideListener!=null && scrollState != SCROLL_SETTLING) onSlideListener.onSlideOpened(this, MenuItemTag.SIDE_RIGHT);
                        scrollState = SCROLL_SETTLING;
                    } else { // closed
                        slideMode = DRAG_LEFT_BACK;
                        scroller.startScroll(itemView.getLeft(), 0,-itemView.getLeft(), 0, SCROLL_DURATION);
                        if (onSlideListener != null && scrollState != SCROLL_IDLE) onSlideListener.onSlideClosed(this, MenuItemTag.SIDE_RIGHT);
                        scrollState = SCROLL_IDLE;
                    }
                }else if (slideMode==DRAG_LEFT_OPEN || slideMode==DRAG_RIGHT_OPEN || slideMode==DRAG_CENTER){
                    float _drawScrollOffsetX = Math.abs(itemView.getLeft());
                    if (_drawScrollOffsetX > leftMaxWidth / 2) { // opened
                        slideMode = DRAG_LEFT_OPEN;
                        int _offsetCount = leftMaxWidth - Math.abs(itemView.getLeft());
                        scroller.startScroll(itemView.getLeft(), 0, _offsetCount, 0, SCROLL_DURATION);
                        if (onSlideListener != null && scrollState != SCROLL_SETTLING) onSlideListener.onSlideOpened(this, SIDE_LEFT);
                        scrollState = SCROLL_SETTLING;
                    } else { // closed
                        slideMode = DRAG_RIGHT_OPEN;
                        scroller.startScroll(itemView.getLeft(), 0,-itemView.getLeft(), 0, SCROLL_DURATION);
                        if (onSlideListener != null && scrollState != SCROLL_IDLE) onSlideListener.onSlideClosed(this, SIDE_LEFT);
                        scrollState = SCROLL_IDLE;
                    }
                }
                // The drag mode is cleared once the target is chosen; the scroller finishes the
                // motion through computeScroll.
                slideMode = MODE_IDLE;
                postInvalidate();
                dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
            break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // Direction and the starting offset decide which menu is shown and which clamp
                // applies below; a zero delta keeps the previous mode.
                float delta = (event.getX() - mDownX);
                if (delta > 0) { //if move right
                    if (mCurrentOffsetX == 0) {
                        slideMode = DRAG_LEFT_OPEN;
                        setMenuVisibility(true, false);
                    } else if (mCurrentOffsetX < 0) {
                        slideMode = DRAG_LEFT_BACK;
                        setMenuVisibility(false, true);
                    }else if (mCurrentOffsetX>0){
                        slideMode=DRAG_CENTER;
                        setMenuVisibility(true, false);
                    }
                } else if (delta < 0) { // move left
                    if (mCurrentOffsetX == 0) {
                        slideMode = DRAG_RIGHT_BACK;
                        setMenuVisibility(false, true);
                    } else if (mCurrentOffsetX < 0) {
                        slideMode = DRAG_LEFT_MENU;
                        setMenuVisibility(false, true);
                    } else if (mCurrentOffsetX > 0) {
                        slideMode = DRAG_RIGHT_OPEN;
                        setMenuVisibility(true, false);
                    }
                }
                // Turns travel into an absolute offset; starting at -200 with the right menu open
                // and moving right 50 gives -150 under DRAG_LEFT_BACK.
                delta = mCurrentOffsetX + delta; // get past offset
                switch (slideMode) {
                    case DRAG_RIGHT_OPEN:
                        // Closing the left menu stops at 0, so one gesture cannot pass into the
                        // right menu.
                        if (delta < 0) delta = 0;
                        itemView.layout((int) delta, itemView.getTop(), (int) delta + itemView.getWidth(),itemView.getBottom());//move to correctly position
                        break;
                    case DRAG_CENTER:
                    case DRAG_LEFT_OPEN:
                        // With no left menu items the content does not move.
                        if (leftMenu.getChildCount()==0) return;
                        // Without over-slide, dragging right past the left width sticks at it; 190
                        // with width 160 becomes 160.
                        if (!allowOverSlide && delta>leftMaxWidth) delta=leftMaxWidth;
                        itemView.layout((int) delta, itemView.getTop(), (int) delta + itemView.getWidth(),itemView.getBottom());//move to correctly position
                        break;
                    case DRAG_RIGHT_BACK:
                    case DRAG_LEFT_MENU:
                        // Same limit for the right menu, applied to the negative offset.
                        if (rightMenu.getChildCount()==0) return;
                        if (!allowOverSlide && (-delta)>rightMaxWidth) delta=-rightMaxWidth;
                        itemView.layout((int) delta, itemView.getTop(), (int) delta + itemView.getWidth(), itemView.getBottom());//move to correctly position
                        break;
                    case DRAG_LEFT_BACK:
                        // Closing the right menu stops at 0 for the same reason as the left case.
                        if (delta>0) delta=0;
                        itemView.layout((int) delta, itemView.getTop(), (int) delta + itemView.getWidth(), itemView.getBottom());//move to correctly position
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Hidden menus are set to GONE, so FrameLayout skips them in layout.
     */
    private void setMenuVisibility(boolean leftVisible, boolean rightVisible) {
        if (leftVisible) {
            if (leftMenu.getVisibility() != View.VISIBLE) leftMenu.setVisibility(View.VISIBLE);
        } else {
            if (leftMenu.getVisibility() == View.VISIBLE) leftMenu.setVisibility(View.GONE);
        }
        if (rightVisible) {
            if (rightMenu.getVisibility() != View.VISIBLE) rightMenu.setVisibility(View.VISIBLE);
        } else {
            if (rightMenu.getVisibility() == View.VISIBLE) rightMenu.setVisibility(View.GONE);
        }
    }

    private int slideOffset = 0;

    /*
     * closes an open menu when the touch lands beside the item view
     * return 2 if no menu is open
     * return 1 if the menu has been closed
     * return 3 otherwise
     */
    protected int resolveTouchSlide(float startX) {
        // With no menu open the touch is left alone. A touch on the shifted content closes the
        // open menu and returns 1; a touch on the exposed menu returns 3 so its views receive it.
        // For example, with the left menu open at 160, x 200 closes it and x 100 does not.
        if (scrollState == SCROLL_IDLE) return 2;
        else if (itemView.getLeft() > 0) {// left menu shown
            if (startX > itemView.getLeft()) {
                animateReset();
                scrollState = SCROLL_IDLE;
                return 1;
            }
        } else if (itemView.getLeft() < 0)// right menu shown
            if (startX < itemView.getRight()) {
                animateReset();
                scrollState = SCROLL_IDLE;
                return 1;
            }
        return 3;
    }

    /**
     * reset content
     */
    public void resetItemInstantly() {
        // Unlike animateReset, this places the content at 0 immediately and hides both menus in
        // the same step.
        slideMode = DRAG_RESET;
        scroller.abortAnimation();
        if (onSlideListener != null && scrollState != SCROLL_IDLE) onSlideListener.onSlideClosed(this, getItemView().getLeft() < 0 ? MenuItemTag.SIDE_RIGHT : MenuItemTag.SIDE_LEFT);
        itemView.layout(0, itemView.getTop(), itemView.getWidth(), itemView.getBottom());
        setMenuVisibility(false, false);
        postInvalidate();
        scrollState = SCROLL_IDLE;
    }

    /**
     * 收缩动画
     */
    protected void animateCollapse(final SlideAnimationListener listener) {
        animateReset();
        final int _measureHeight = SlideItemView.this.getMeasuredHeight();
        Animation.AnimationListener _animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener!=null) listener.onCollapseStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup.LayoutParams _slideItemParams = SlideItemView.this.getLayoutParams();
                // The measured height is put back before onCollapseEnd, so the row returns to full
                // size once the animation ends.
                _slideItemParams.height = _measureHeight;
                SlideItemView.this.setLayoutParams(_slideItemParams);
                if (listener != null) {
                    listener.onCollapseEnd(SlideItemView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams slideItemParams = SlideItemView.this.getLayoutParams();
                slideItemParams.height = _measureHeight-(int) (_measureHeight * interpolatedTime);
                SlideItemView.this.setLayoutParams(slideItemParams);
            }
        };
        anim.setAnimationListener(_animationListener);
        anim.setDuration(ANIMATION_DURATION);
        startAnimation(anim);
    }

    /* 
     * slide scrollView to part of  menu
     * return true mean menu displayed
     */
    protected boolean scrollToMenu(int startPoint) {
        int _currentOffsetX = itemView.getLeft();
        if (startPoint == 1 && leftMenu != null && leftMenu.getSlideMenuWidth() > 0) {
            scrollState = SCROLL_SETTLING;
            int _offsetCount = leftMenu.getSlideMenuWidth() - _currentOffsetX;
            scroller.startScroll(_currentOffsetX, 0, _offsetCount, 0, SCROLL_DURATION);
            postInvalidate();
            return true;
        } else if (startPoint == MenuItemTag.SIDE_RIGHT && rightMenu != null&& rightMenu.getSlideMenuWidth() > 0) {
            scrollState = SCROLL_SETTLING;
            // Adding the negative current offset gives the remaining distance; with width 180 and
            // left -50, the scroll moves -130 to reach -180.
            int _offsetCount = rightMenu.getSlideMenuWidth() + _currentOffsetX;
            scroller.startScroll(_currentOffsetX, 0, -_offsetCount, 0, SCROLL_DURATION);
            postInvalidate();
            return true;
        } else if (startPoint == SIDE_NONE) {
            scroller.startScroll(_currentOffsetX, 0, -_currentOffsetX, 0, SCROLL_DURATION);
            scrollState = SCROLL_IDLE;
        }
        postInvalidate();
        return false;
    }

    public interface SlideAnimationListener{

        void onCollapseStart();

        void onCollapseEnd(View view);
    }

    /**
     * side is 1 for the left menu and -1 for the right, from MenuItemTag.SIDE_RIGHT or the left
     * constants, which both equal 1.
     */
    public interface OnItemSlideListener {
        void onSlideOpened(View view, int side);
        void onSlideClosed(View view, int side);
    }
}
