/*
 * Pairs a menu item view with its side and its fixed pixel width.
 */
package com.jd.jrapp.library.widget.listview.slide;

import android.view.View;

/**
 * Menu内容标签
 * */
public class MenuItemTag {

    /**
     * SlideMenuView places an item at the left edge only when side equals 1; every other value,
     * including SIDE_RIGHT here, stacks from the right edge.
     */
    public static final int SIDE_NONE=0;
    public static final int SIDE_LEFT=1;
    public static final int SIDE_RIGHT=-1;

    private MenuItemTag() {}

    public MenuItemTag(int side, int width, View view) {
        this.side = side;
        this.width = width;
        this.view = view;
    }

    public View view;
    public int side;//SideType
    public int width;
}
