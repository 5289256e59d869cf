/*
 * A FrameLayout of menu item views laid out side by side at fixed widths, each view tagged with
 * its MenuItemTag. addMenuItem stores that tag, and onMeasure, onLayout and getSlideMenuWidth read
 * it back, so children are expected to come from addMenuItem. The layer starts GONE, and
 * SlideItemView shows it while its side is exposed.
 */
package com.jd.jrapp.library.widget.listview.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class SlideMenuView extends FrameLayout {

    private int leftOffset=0,rightEdge=0;

    public SlideMenuView(Context context) {
        this(context,null);
    }

    public SlideMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SlideMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setVisibility(View.GONE);
    }

    public void addMenuItem(MenuItemTag menuItemTag){
        int _childCount = this.getChildCount();
        menuItemTag.view.setTag(menuItemTag);
        this.addView(menuItemTag.view, _childCount);
    }

    public int getSlideMenuWidth(){
        int _slideWidth=0;
        // Sums every item width whatever its side; items of 80 and 100 give 180, the distance
        // scrollToMenu opens to.
        for (int i=0;i<this.getChildCount();i++) _slideWidth+=((MenuItemTag)getChildAt(i).getTag()).width;
        return _slideWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int _childCount = getChildCount();
        leftOffset = 0;
        rightEdge = getMeasuredWidth();
        for (int i = 0; i < _childCount; i++) {
            View _childView = getChildAt(i);
            MenuItemTag _menuItemTag = (MenuItemTag) _childView.getTag();
            // Left items stack rightward from x 0 in the order they were added; others stack
            // leftward from the right edge. In a 400 px menu, right items of 80 then 100 sit at
            // 320 to 400 and 220 to 320.
            if (_menuItemTag.side == SlideItemView.SIDE_LEFT) {
                _childView.layout(leftOffset, 0, leftOffset + _menuItemTag.width, bottom - top);
                leftOffset+=_menuItemTag.width;
            } else {
                _childView.layout(rightEdge - _menuItemTag.width, 0, rightEdge, bottom - top);
                rightEdge-=_menuItemTag.width;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int _childCount = getChildCount();
        int _childWidthSpec;
        for (int i=0;i<_childCount;i++) {
            View _childView = getChildAt(i);
            // Each child gets exactly its tagged width and the parent's height spec.
            _childWidthSpec = MeasureSpec.makeMeasureSpec(((MenuItemTag) _childView.getTag()).width, MeasureSpec.EXACTLY);
            measureChild(_childView, _childWidthSpec, heightMeasureSpec);
        }
    }
}
