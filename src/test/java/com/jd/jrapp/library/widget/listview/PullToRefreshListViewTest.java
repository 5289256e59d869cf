/*
 * Drives the pull-to-refresh list with raw touch events and scroll-state calls. It checks how far
 * the header view stretches, the pull and release callbacks, the header shrinking back, and that
 * load-more fires once and then stops for the last page. Each test starts from setUpList, and
 * every event is followed by idling the main looper so posted animations and callbacks run.
 */
package com.jd.jrapp.library.widget.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records every listener call as a string, in order; both tests and setUpList share it.
     */
    private final List<String> events = new ArrayList<>();
    private PullToRefreshListView list;
    private View header;

    private void setUpList() {
        list = new PullToRefreshListView(activity);
        header = new View(activity);
        // The header is 100px tall; every expected height below is derived from that.
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        list.addHeaderView(header);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("A", "B", "C")));
        list.setmOnPullToRefreshListener(new PullToRefreshListView.OnPullToRefreshListener() {
            @Override
            public void onPullReset() {
                events.add("reset");
            }

            @Override
            public void onPulling(float multiples) {
                events.add("pulling " + multiples);
            }

            @Override
            public void onRelease(float multiples) {
                events.add("release");
            }
        });
        list.setOnLoadMoreListener(() -> events.add("more"));
        activity.setContentView(list);
        // Idles the looper so the list is laid out before the first touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        // Sends one event at x 10, recycles it, and idles the looper so any resulting work
        // finishes before the next call.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        list.onTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullStretchesTheHeaderAndScrollingToTheEndLoadsMoreUntilTheLastPage() {
        setUpList();
        touch(MotionEvent.ACTION_DOWN, 0);
        // Moving 100px from y 0 stretches the header by half the travel, to 150px. The pull
        // callback must get 0.5 / 1.2 (about 0.417).
        touch(MotionEvent.ACTION_MOVE, 100);
        // Half way from scale 1 to the finger's scale 2.
        assertEquals(150, header.getHeight());
        assertTrue(events.contains("pulling " + (0.5f / 1.2f)));
        // The release must report both "release" and "reset". One second later the header must be
        // back near its 100px, below 110.
        touch(MotionEvent.ACTION_UP, 100);
        assertTrue(events.containsAll(Arrays.asList("release", "reset")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(header.getHeight() < 110);

        // The first idle scroll state shows the load-more footer and fires "more". The second
        // arrives while still loading and must not fire again. After completion and the last-page
        // footer are set, the third must not fire either, so "more" appears exactly once.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, list.loadMoreFooter.getVisibility());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onLoadMoreComplete();
        list.setLastPageFooter("没有更多了", android.R.color.white, 0);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, events.stream().filter("more"::equals).count());
        assertEquals(View.GONE, list.loadMoreFooter.getVisibility());
        assertEquals("没有更多了", list.lastPageText.getText().toString());
    }

    @Test
    public void aSecondPullStartsFromTheStretchedScale() {
        setUpList();
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 100);
        // A new gesture while the header is still at 150: scale 1.5, not 1.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 140);
        assertEquals(170, header.getHeight());
    }
}
