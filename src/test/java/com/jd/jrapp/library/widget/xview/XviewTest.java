/*
 * Checks the popup web layer. When launched in its own activity with a link extra, it stays hidden
 * until the page reports complete, and closing it finishes the activity. When attached to an
 * ordinary activity, a new layer replaces an existing one, and an error status removes the layer.
 */
package com.jd.jrapp.library.widget.xview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jd.jrapp.library.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XviewTest {

    private static android.webkit.WebView inner(Xview xview) {
        // The platform WebView sits as the first child of Xview's web view, and the shadow calls
        // need it.
        return (android.webkit.WebView) xview.getWebView().getChildAt(0);
    }

    @Test
    public void interstitialShowsOnceThePageReportsCompleteAndCloseEndsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XviewActivity.class)
                .putExtra(XviewManager.LINK_URL_KEY, "http://127.0.0.1/popup");
        // setup() runs the activity through create, start and resume with the link URL as an
        // extra.
        XviewActivity activity = Robolectric.buildActivity(XviewActivity.class, intent).setup().get();
        Xview xview = activity.findViewById(R.id.xview);
        // The page loads with its callbacks run and two seconds idled. It must have loaded the
        // extra's URL but stay hidden, because showing waits for the page's own status.
        shadowOf(inner(xview)).performSuccessfulPageLoadClientCallbacks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("http://127.0.0.1/popup", shadowOf(inner(xview)).getLastLoadedUrl());
        assertNotEquals(View.VISIBLE, xview.getVisibility());
        // What the page's bridge hands on when its resources are ready.
        xview.onPageStatusCallBack(Xview.STATUS_COMPLETE);
        // A complete status makes the layer visible and sets load status 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, xview.getVisibility());
        assertEquals(1, xview.getLoadStatus());

        // Close must finish the activity and clear its xview field.
        xview.getCloseView().performClick();
        assertTrue(activity.isFinishing());
        assertNull(activity.xview);
    }

    @Test
    public void closingWithinTheFirstSecondEndsWithoutLoading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XviewActivity.class)
                .putExtra(XviewManager.LINK_URL_KEY, "http://127.0.0.1/popup");
        XviewActivity activity = Robolectric.buildActivity(XviewActivity.class, intent).setup().get();
        // Close is pressed right after setup, before any idle time. After the two-second idle the
        // activity must be finishing.
        activity.xview.getCloseView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void attachingReplacesTheXviewThereAndAFailedPageReleasesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> closed = new ArrayList<>();
        Xview first = new Xview(activity);
        first.setOnPageListener(new Xview.PageListener() {
            @Override
            protected void onClose(View closeView) {
                closed.add("first");
            }
        });
        // Attaching the second layer must remove the first, fire the first's onClose, and leave
        // the second as the view found by R.id.xview.
        first.attachTo(activity);
        Xview second = new Xview(activity);
        second.attachTo(activity);
        assertEquals("[first]", closed.toString());
        assertSame(second, activity.findViewById(R.id.xview));

        second.loadPage("http://127.0.0.1/popup");
        // An error status must take the layer out of the activity entirely, so the id lookup finds
        // nothing and it is no longer shown.
        second.onPageStatusCallBack(Xview.STATUS_ERROR);
        assertNull(activity.findViewById(R.id.xview));
        assertFalse(second.isShown());
    }
}
