/*
 * Restyles the separator lines of a Material NavigationView and converts dp to pixels.
 * setSeparatorStyle reaches the menu's RecyclerView by reflection and registers a child-attach
 * listener. The listener recolours and resizes each separator row as it is attached. The style is
 * therefore applied lazily, row by row, instead of once at call time.
 */
package com.jd.jrapp.library.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;

public class NavigationViewUtils {
    /**
     * 设置分割线
     * @param getColor 分割线颜色
     * @param height 分割线高度
     */
    public static void setSeparatorStyle(NavigationView navigationView,@ColorInt final int getColor,final int height){
        try {
            // Reads the private fields presenter and menuView of the Material library by
            // reflection. If either is missing, the error is caught and logged, and separators
            // keep their default style.
            Field presenterField = navigationView.getClass().getDeclaredField("presenter");
            presenterField.setAccessible(true);
            NavigationMenuPresenter presenter = (NavigationMenuPresenter) presenterField.get(navigationView);
            Field menuViewField = presenter.getClass().getDeclaredField("menuView");
            menuViewField.setAccessible(true);
            final NavigationMenuView menuView = (NavigationMenuView) menuViewField.get(presenter);
            menuView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Separator rows are recognised only by the simple class name of their view
                    // holder. The first child of the row's FrameLayout is taken to be the visible
                    // line.
                    RecyclerView.ViewHolder viewHolder = menuView.getChildViewHolder(view);
                    if (viewHolder != null && "SeparatorViewHolder".equals(viewHolder.getClass().getSimpleName())) {
                        View itemView = viewHolder.itemView;
                        if (itemView != null && itemView instanceof FrameLayout) {
                            FrameLayout frameLayout = (FrameLayout) itemView;
                            View child = frameLayout.getChildAt(0);
                            child.setBackgroundColor(getColor);
                            // The height is in pixels; convert dp first with dpToPx. Re-setting
                            // the same params object makes the view apply the new height.
                            child.getLayoutParams().height = height;
                            child.setLayoutParams(child.getLayoutParams());
                        }
                    }}

                @Override
                public void onChildViewDetachedFromWindow(View view) {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) ( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics())+ 0.5f);
    }
}
