/*
 * Builds a NavigationView with items in two groups so the menu gets a separator, and applies
 * setSeparatorStyle before the view is laid out. It then finds the separator row in the menu's
 * RecyclerView and checks its colour and height.
 */
package com.jd.jrapp.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The side menu's group separators take the colour and height given. */
@RunWith(RobolectricTestRunner.class)
public class NavigationViewUtilsTest {

    @Test
    public void separatorsBetweenGroupsAreRecoloured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Material components need a MaterialComponents theme on their context, so it is set
        // before the NavigationView is made.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        NavigationView navigation = new NavigationView(activity);
        navigation.getMenu().add(1, 1, 0, "我的订单");
        // Group 2 differs from group 1, which is what puts a separator between the two items.
        navigation.getMenu().add(2, 2, 1, "设置");
        NavigationViewUtils.setSeparatorStyle(navigation, Color.RED, 3);
        // A fixed 600 by 1200 size gives the RecyclerView room to bind its rows.
        activity.setContentView(navigation, new FrameLayout.LayoutParams(600, 1200));
        ShadowLooper.idleMainLooper();

        RecyclerView menu = (RecyclerView) navigation.getChildAt(0);
        View separator = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = menu.getChildViewHolder(menu.getChildAt(i));
            // Matched by simple class name, since the holder class is not referenced here by type;
            // the last match wins.
            if ("SeparatorViewHolder".equals(holder.getClass().getSimpleName())) {
                separator = ((ViewGroup) holder.itemView).getChildAt(0);
            }
        }
        assertTrue(separator != null);
        assertEquals(Color.RED, ((ColorDrawable) separator.getBackground()).getColor());
        assertEquals(3, separator.getLayoutParams().height);
    }
}
