/*
 * Draws one dot per banner page and highlights the selected one. bindViewPager registers this view
 * as a page-change listener and maps any pager position onto the dots with position % count, so a
 * pager with more pages than count still lands on a valid dot. Every page callback is passed on to
 * an optional outside listener. onDraw lays the dots in one row, centered vertically, and placed
 * left, right or centered between the side margins.
 */
package com.jd.jrapp.library.widget.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图的圆点指示器：绑定ViewPager后按页数画点，当前页高亮
 */
public class BannerIndicatorView extends View implements ViewPager.OnPageChangeListener {

    public enum SHAPE {
        CIRCLE, RECT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private SHAPE shape = SHAPE.CIRCLE;
    /**
     * Dot diameter, or side length for RECT, in pixels; the constructor sets it to 6 dp.
     */
    private int dotWidth;
    /**
     * Gap between neighbouring dots in pixels, also 6 dp by default.
     */
    private int dotMargin;
    /**
     * Inset applied on both the left and the right before the dots are placed.
     */
    private int dotMarginParent;
    private int gravity = Gravity.CENTER;
    /**
     * Number of dots given to bindViewPager; current is the highlighted index in 0..count-1.
     */
    private int count;
    private int current;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Truncated rather than rounded: at density 2.75, 6 dp is 16.5 and becomes 16 px.
        dotWidth = (int) (6 * density);
        dotMargin = (int) (6 * density);
    }

    public void setDotMargin(int dotMargin) {
        this.dotMargin = dotMargin;
        invalidate();
    }

    /**
     * 圆点组距左右两边的距离
     */
    public void setDotMarginParent(int margin) {
        this.dotMarginParent = margin;
        invalidate();
    }

    public void setDotWidth(int dotWidth) {
        this.dotWidth = dotWidth;
        invalidate();
    }

    /**
     * 圆点组的水平位置：Gravity.LEFT、CENTER或RIGHT
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setShape(SHAPE shape) {
        this.shape = shape;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void bindViewPager(ViewPager viewPager, int count) {
        // Detaching from the previous pager first stops an old pager from still moving the
        // highlight.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.count = count;
        // The current item is folded into range, so item 7 with 3 dots highlights dot 1. A count
        // of 0 skips the modulo, which would divide by zero.
        this.current = count > 0 ? viewPager.getCurrentItem() % count : 0;
        // Added alongside any other pager listeners; outside code gets the callbacks through
        // setOnPageChangeListener.
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Unregisters and zeroes count, so onDraw draws nothing until the next bind.
     */
    public void reset() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        }
        count = 0;
        current = 0;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A count of 0, bound with no pages, skips the modulo and leaves the highlight unchanged.
        if (count > 0) {
            current = position % count;
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero or one page no dots are drawn at all.
        if (count <= 1) {
            return;
        }
        // 3 dots 16 px wide with 16 px gaps need 3·16 + 2·16 = 80 px.
        int total = count * dotWidth + (count - 1) * dotMargin;
        int available = getWidth() - dotMarginParent * 2;
        float left = dotMarginParent;
        // Only the horizontal bits are compared, so CENTER_VERTICAL|RIGHT still counts as right.
        // START and END mask to LEFT and RIGHT regardless of layout direction, and anything else
        // centers.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            left += available - total;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT) {
            // Width 400 with margins of 20 gives 360 available. Centering 80 px adds (360-80)/2 =
            // 140, so the first dot starts at 160. Dots wider than the space get a negative offset
            // and spill past both margins equally.
            left += (available - total) / 2f;
        }
        // Vertical centering inside the view's height.
        float top = (getHeight() - dotWidth) / 2f;
        for (int i = 0; i < count; i++) {
            // The selected dot is opaque white, and the others are white at alpha 0x80, about half
            // opacity.
            paint.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            rect.set(left, top, left + dotWidth, top + dotWidth);
            if (shape == SHAPE.CIRCLE) {
                canvas.drawOval(rect, paint);
            } else {
                canvas.drawRect(rect, paint);
            }
            // Advance by one dot width plus one gap.
            left += dotWidth + dotMargin;
        }
    }
}
