/*
 * A horizontal row with a square icon and a title that fills the remaining width, bound to one
 * menu entry by setData. The click wrapper reads the menu field when the click happens, so it
 * reports whichever entry was bound last.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jr.nj.android.bean.UserInfo;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

/**
 * "我的"页的一行菜单：图标与标题，点击回调该菜单
 */
public class MenuItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private UserInfo.Menu menu;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 22dp converted to pixels. Half of it is also the gap before the title: at density 2, the
        // icon is 44px and the gap is 22px.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setPadding(size / 2, 0, 0, 0);
        // Width 0 with weight 1 lets the title take all the width left after the icon.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setData(UserInfo.Menu menu) {
        this.menu = menu;
        titleView.setText(menu.getShowTitle());
        ImageLoaderUtils.loadImage(getContext(), menu.getPicUrl(), false, iconView);
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it. If setData has not run
     * yet, the listener receives null.
     */
    public void setOnClickListener(final OnMenuItemClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClick(menu);
            }
        });
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(UserInfo.Menu menu);
    }
}
