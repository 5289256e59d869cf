/*
 * Checks the clear icon of the client search box. The icon is hidden while the box is empty and
 * appears once text is typed and a search has shown a result. A touch released on the icon empties
 * the box, hides the icon and removes the result rows from the screen.
 */
package com.jd.jr.nj.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.MyClientSearchActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search box's clear icon, in the client search: it shows with text, and a tap clears the words and the results. */
@RunWith(RobolectricTestRunner.class)
public class ClearSearchBoxTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void clearIconEmptiesTheBoxAndHidesTheResults() throws Exception {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyClientSearchActivity.class));
        ClearSearchBox box = screen.findViewById(R.id.et_my_client_search);
        // Compound drawables are indexed left, top, right, bottom, so [2] is the clear icon on the
        // right.
        assertNull(box.getCompoundDrawables()[2]);
        box.setText("zhang");
        // Fires the search the same way the keyboard's search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result row comes from the stub's answer for "zhang". Waiting for it makes sure there
        // is a list for the clear to empty.
        Session.await(() -> AppRunner.texts(screen).contains("示例商城账号：zhangsan_jd"));
        // The icon shows once the box has text.
        assertNotNull(box.getCompoundDrawables()[2]);

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, at x = width - 1 and y = 1, which is inside the right-hand
        // icon area. The box must act on the release alone, and a tap anywhere left of the icon
        // would not count as a clear.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getWidth() - 1, 1, 0));
        assertEquals("", box.getText().toString());
        assertNull(box.getCompoundDrawables()[2]);
        // Clearing the words must also take away the rows of the last search, not only the text.
        assertFalse(AppRunner.texts(screen).contains("示例商城账号：zhangsan_jd"));
    }
}
