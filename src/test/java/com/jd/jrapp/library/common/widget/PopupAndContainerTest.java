/*
 * Robolectric tests for a dropdown menu popup and a scroll view with a height cap. The menu test
 * fills the popup, shows it under a button and clicks a row of its list. It then checks the index,
 * title and subhead the listener gets, and that the popup has closed with its mask hidden. The
 * scroll test measures a 5000 px child under an AT_MOST bound. It checks that the height is capped
 * by the maxHeight attribute when one is given, and otherwise by a share of the screen height.
 */
package com.jd.jrapp.library.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupAndContainerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void menuPopupReportsPickedItemAndCloses() {
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        MenuPopupWindow menu = new MenuPopupWindow(activity);
        menu.addItem("全部订单");
        menu.addItem("已结算", "近30天");
        // Items are added first and the adapter is applied after them, before the popup is shown.
        menu.applyAdapter();
        final List<String> picked = new ArrayList<>();
        menu.setItemClickListener((ChoiceItem item, int index) -> picked.add(index + ":" + item.title + ":" + item.subhead));
        menu.showAsDropDown(anchor);
        assertTrue(menu.isShowing());

        ListView list = menu.getContentView().findViewById(R.id.list_menu);
        // Clicks position 1 with id 1. This is the second item added, the one that carries a
        // subhead.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, picked.size());
        assertEquals("1:已结算:近30天", picked.get(0));
        // Picking an item is expected to dismiss the popup and leave its mask invisible rather
        // than gone.
        assertFalse(menu.isShowing());
        assertEquals(View.INVISIBLE, menu.getContentView().findViewById(R.id.mask).getVisibility());
    }

    @Test
    public void scrollViewHeightIsCappedByDimenAndScreenRatio() {
        int tall = 5000;
        // At density 2, 100dp is 200 px. That is far below both the 5000 px child and the 10000 px
        // bound, so the attribute decides the measured height.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100dp").build();
        MaxHeightScrollView capped = new MaxHeightScrollView(activity, attrs);
        View child = new View(activity);
        child.setMinimumHeight(tall);
        capped.addView(child);
        capped.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (100 * density), capped.getMeasuredHeight());

        // Without the attribute the cap comes from the screen. For example, at a 1920 px screen
        // height, 0.6 gives 1152 px, still below the child.
        MaxHeightScrollView byRatio = new MaxHeightScrollView(activity);
        View child2 = new View(activity);
        child2.setMinimumHeight(tall);
        byRatio.addView(child2);
        byRatio.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals((int) (0.6f * screen), byRatio.getMeasuredHeight());
    }
}
