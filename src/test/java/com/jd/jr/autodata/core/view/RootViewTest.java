/*
 * Checks that RootView.usurp wraps a parent's only child in a single RootView even when it is
 * called twice. The original button ends up inside that wrapper, and once the views are laid out
 * the wrapper lets a press through rather than intercepting it.
 */
package com.jd.jr.autodata.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class RootViewTest {

    @Test
    public void usurpWrapsTheTopChildOnceAndOnlyWatchesTouches() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Button button = new Button(parent.getContext());
        parent.addView(button, new FrameLayout.LayoutParams(100, 100));

        RootView.usurp(parent);
        // The main looper is idled after each call, so whatever usurp leaves queued there runs
        // before the second call and before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        RootView.usurp(parent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, parent.getChildCount());
        assertTrue(parent.getChildAt(0) instanceof RootView);
        RootView root = (RootView) parent.getChildAt(0);
        assertSame(button, root.getChildAt(0));

        // Measuring and laying out at 100×100 gives the views a size, so the press at 50,50 lands
        // on the button.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        assertFalse(root.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
    }
}
