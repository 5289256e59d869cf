/*
 * Horizontally scrolling strip of TextView tabs, one per page title of the ViewPager's adapter,
 * all held in one horizontal LinearLayout. The selected index lives here and changes only through
 * tab clicks or setSelectedPosition; no page listener is registered, so it does not follow swipes,
 * and a click does not move the pager but hands the position to the click listener. Each style
 * setter stores its value and reapplies styles to every tab, and onDraw paints the underline
 * beneath the selected tab at the bottom of the view. setViewPager needs the pager's adapter
 * already set to build tabs.
 */
package com.jd.jrapp.library.common.widget.codeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip over a ViewPager: one tab per page title, the selected tab in its own colour with an
 * underline of the given width centred under its text. refreshTabs rebuilds the tabs after the
 * adapter changed.
 */
public class PagerSlidingTabLayout extends HorizontalScrollView {

    /**
     * The single child of this scroll view; its children are the tabs in page order, so child
     * index equals page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private OnTabClickListener tabClickListener;
    /**
     * Not range-checked: an index outside the tabs highlights no tab and draws no underline.
     */
    private int selectedPosition;
    private boolean allCaps = true;
    /**
     * In pixels throughout; the constructor's value comes from 14sp, and setTextSize replaces it
     * with a raw pixel value.
     */
    private int textSize;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int underlineWidth;
    private int underlineHeight;
    private int underlineTopMargin;

    public PagerSlidingTabLayout(Context context) {
        this(context, null);
    }

    public PagerSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw runs, since the underline is painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than this view so it scrolls; MATCH_PARENT
        // height lets tabs fill the strip so the underline area sits at their bottom.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // 14sp scaled by scaledDensity and truncated, e.g. 42 px at scaledDensity 3.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        underlinePaint.setColor(Color.BLACK);
    }

    /**
     * Builds tabs at once from the pager's current adapter; a pager without an adapter gives an
     * empty strip until refreshTabs runs again.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        refreshTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Only restyles the tabs; it neither scrolls the strip to the tab nor changes the pager's
     * page.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        updateTabStyles();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void refreshTabs() {
        // Old tabs are removed first, so a null pager or adapter leaves an empty strip.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        // Titles come from getPageTitle; PagerAdapter's default of null gives a tab with no text.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener captures its own position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Bottom padding reserves room for margin plus underline, e.g. margin 6 and height 4
            // give 10 px below the text and 20 px on each side, with no top padding.
            int padding = underlineTopMargin + underlineHeight;
            tab.setPadding(padding * 2, 0, padding * 2, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is restyled before the listener runs, so getSelectedPosition
                    // already returns the clicked position inside the callback.
                    setSelectedPosition(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(v, position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Styles the new tabs; selectedPosition is kept, so an index past the new count selects
        // nothing.
        updateTabStyles();
    }

    /**
     * Reapplies every style field to each tab, which lets setters run in any order before or after
     * setViewPager, then invalidates so the underline moves.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setAllCaps(allCaps);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            int padding = underlineTopMargin + underlineHeight;
            // Recomputed here because the underline height and margin setters change it after tabs
            // exist.
            tab.setPadding(padding * 2, 0, padding * 2, padding);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index outside the children, which skips drawing; a height
        // of 0 or less also draws nothing.
        View tab = tabsContainer.getChildAt(selectedPosition);
        if (tab == null || underlineHeight <= 0) {
            return;
        }
        // Centre of the selected tab in the container's coordinates, e.g. a tab spanning 100 to
        // 260 gives 180; with underlineWidth 40 the bar runs from 160 to 200.
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        float width = underlineWidth > 0 ? underlineWidth : tab.getWidth();
        // The bar fills the lowest underlineHeight pixels of the view, inside each tab's bottom
        // padding, leaving underlineTopMargin between it and the text area.
        float bottom = getHeight();
        canvas.drawRect(center - width / 2, bottom - underlineHeight, center + width / 2, bottom, underlinePaint);
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        updateTabStyles();
    }

    /** 字号，单位 px */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setTabSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTabStyles();
    }

    /** 下划线宽度，单位 px；0 时与 tab 同宽 */
    public void setUnderLineWidth(int widthPx) {
        // Only redraws, because the width affects the underline alone and not tab layout.
        this.underlineWidth = widthPx;
        invalidate();
    }

    public void setUnderlineHeight(int heightPx) {
        this.underlineHeight = heightPx;
        // Restyles because tab padding depends on the height; 0 or less hides the underline since
        // onDraw returns early.
        updateTabStyles();
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    /** 下划线与文字的间距，单位 px */
    public void setUnderlineTopMargin(int marginPx) {
        this.underlineTopMargin = marginPx;
        // Restyles because the margin is part of each tab's bottom and side padding.
        updateTabStyles();
    }

    /**
     * Receives the clicked tab view and its position, after the selection has been restyled.
     */
    public interface OnTabClickListener {
        void onTabClick(View title, int position);
    }
}
