/*
 * Drives a slidable list row directly through handleTouchEvent, with a single 120px right menu and
 * no left menu. It checks that the content offset is capped at the menu width, that release
 * reports the opened side once, and where the menu item is placed after layout.
 */
package com.jd.jrapp.library.widget.listview.slide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A row dragged left reveals its right menu, capped at the menu's width, and snaps open on release. */
@RunWith(RobolectricTestRunner.class)
public class SlideItemViewTest {

    /**
     * Every event is at y 40, which is mid-height of the 80px row laid out below.
     */
    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 40, 0);
    }

    @Test
    public void draggingLeftRevealsTheRightMenuAndReleasePastHalfOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideItemView row = new SlideItemView(activity);
        TextView content = new TextView(activity);
        content.setText("订单 1001");
        row.setItemView(content);
        TextView delete = new TextView(activity);
        delete.setText("删除");
        // One right-side menu item is 120px wide. The widths call then gives the left side 0 and
        // the right side 120.
        row.getRightView().addMenuItem(new MenuItemTag(MenuItemTag.SIDE_RIGHT, 120, delete));
        row.setMenuWidths(0, 120, false);
        List<String> events = new ArrayList<>();
        row.setOnItemSlideListenerProxy(new SlideItemView.OnItemSlideListener() {
            @Override
            public void onSlideOpened(View view, int side) {
                events.add("opened " + side);
            }

            @Override
            public void onSlideClosed(View view, int side) {
                events.add("closed " + side);
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(row, new FrameLayout.LayoutParams(600, 80));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        // This move drags the content left by more than 120px, but its left edge must stop at
        // −120, the right menu's width, and the right menu must become visible.
        row.handleTouchEvent(event(MotionEvent.ACTION_MOVE, 100), 400, 40, 0);
        assertEquals(-120, content.getLeft());
        assertEquals(View.VISIBLE, row.getRightView().getVisibility());
        // Releasing at that point opens the row, and the listener must hear exactly one "opened"
        // for the right side.
        row.handleTouchEvent(event(MotionEvent.ACTION_UP, 100), 400, 40, 0);
        assertEquals("[opened " + MenuItemTag.SIDE_RIGHT + "]", events.toString());
        ShadowLooper.idleMainLooper();
        // 600 − 120 = 480 for a row laid out 600px wide.
        assertEquals(480, delete.getLeft());     // the menu item sits at the right edge, at its own width
        assertEquals(120, delete.getWidth());
    }
}
