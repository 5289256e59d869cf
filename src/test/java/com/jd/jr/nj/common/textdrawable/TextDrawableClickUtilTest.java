/*
 * Checks that one TextView on MainRadioActivity routes taps by position: near its right edge to
 * ScanCodeActivity, at its centre to SearchActivity. tap synthesizes a down and an up at a given
 * x. It then drains started intents, ignoring any other screens such as the update check's, until
 * one of the two targets appears.
 */
package com.jd.jr.nj.common.textdrawable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.ScanCodeActivity;
import com.jd.jr.nj.android.activity.SearchActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home search box: a tap on its scan icon opens the scanner, a tap on its text the search. */
@RunWith(RobolectricTestRunner.class)
public class TextDrawableClickUtilTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Camera permission is granted here, before the home screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** Taps the box at x and returns the screen the tap started (skipping the update check's). */
    private static String tap(Activity home, TextView box, int x) {
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, box.getHeight() / 2f, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, box.getHeight() / 2f, 0));
        // A one-slot array, because the lambda below can only capture effectively final locals.
        String[] found = {null};
        Session.await(() -> {
            // Each pass takes intents until a target is found or the queue is empty. An empty
            // queue returns false, so await asks again.
            for (Intent i; found[0] == null && (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                String name = i.getComponent().getClassName();
                if (name.equals(ScanCodeActivity.class.getName()) || name.equals(SearchActivity.class.getName())) found[0] = name;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void scanIconOpensTheScannerAndTextOpensSearch() {
        Activity home = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MainRadioActivity.class));
        TextView box = home.findViewById(R.id.tv_home_search);
        // Waits for layout, since a zero width would put both taps at the left edge.
        Session.await(() -> box.getWidth() > 0);
        // 5 px in from the right end lands on the trailing icon; half the width lands on the text.
        assertEquals(ScanCodeActivity.class.getName(), tap(home, box, box.getWidth() - 5));
        assertEquals(SearchActivity.class.getName(), tap(home, box, box.getWidth() / 2));
    }
}
