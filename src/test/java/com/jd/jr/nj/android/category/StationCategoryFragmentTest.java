/*
 * Hosts the category package's CategoryFragment in a bare FragmentActivity, with a stub server per
 * test, and reads goods rows from its list through firstRow. The tests cover a short page that
 * must not trigger a second page, search words from the search screen replacing the category
 * filter in the goods request, and a retry after an offline sort that must leave the category grid
 * with the same two entries.
 */
package com.jd.jr.nj.android.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.LoadWait;
import com.jd.jr.nj.android.bean.StationExclusiveGoods;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The station-exclusive page (no tab hosts it in the app): goods of the first category, then of the search words. */
@RunWith(RobolectricTestRunner.class)
public class StationCategoryFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Adapter counts include header and footer views, so the first goods row sits at
     * getHeaderViewsCount(); with only headers and footers present it returns null, which no
     * awaited condition accepts.
     */
    private static String firstRow(ListView list) {
        return list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount() ? null
                : ((StationExclusiveGoods) list.getItemAtPosition(list.getHeaderViewsCount())).getGoods_name();
    }

    @Test
    public void threeGoodsAskForNoSecondPage() {
        // Three rows with size 0: after scrolling to the end, no request may carry pageIndex=2,
        // which the check at 386 enforces over every recorded body.
        server.put("/gw/good/list", "{\"size\":0,\"list\":[{\"goods_name\":\"锅0\"},{\"goods_name\":\"锅1\"},{\"goods_name\":\"锅2\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views exist for the
        // findViewById on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        ListView list = host.findViewById(R.id.lv_tab2_list);
        AppRunner.scrollToEnd(list, () -> "锅0".equals(firstRow(list)));     // two rows
        assertTrue(server.received("/gw/good/list").stream().noneMatch(seen -> seen.body.contains("pageIndex=2")));
    }

    @Test
    public void searchWordsReplaceTheCategoryFilter() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        ListView list = host.findViewById(R.id.lv_tab2_list);
        // No put for this path: the first row comes from the stub server's default goods response.
        Session.await(() -> "站主专享电饭煲".equals(firstRow(list)));
        assertFalse(host.findViewById(R.id.layout_tab2_category_close).isShown());     // the pop's title bar shows with a pop
        assertTrue(host.findViewById(R.id.layout_tab2_all_category).isShown());
        List<StubServer.Seen> sent = server.received("/gw/good/list");
        // The body is also the assertion message, so a failure shows what was actually sent.
        assertTrue(sent.get(sent.size() - 1).body, sent.get(sent.size() - 1).body.contains("firstClass=home"));

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP event is dispatched; the search field is expected to open the search
        // screen from that touch, which the next line reads as the next started activity.
        host.findViewById(R.id.et_tab2_search).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent searchIntent = shadowOf(host).getNextStartedActivity();
        Activity search = AppRunner.open(searchIntent);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("保温杯");
        search.findViewById(R.id.tv_search_submit).performClick();
        // Robolectric does not route the result on its own, so the search screen's result code and
        // intent are handed back to the host for the request made with searchIntent.
        shadowOf(host).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Session.await(() -> "出众精选保温杯".equals(firstRow(list)));
        assertFalse(host.findViewById(R.id.layout_tab2_all_category).isShown());     // search words hide the category tab bar

        assertEquals("出众精选保温杯", firstRow(list));
        // Data rows are the adapter count minus headers and footers; exactly one must remain after
        // the search.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        sent = server.received("/gw/good/list");
        String last = sent.get(sent.size() - 1).body;
        // The newest request must carry search=, drop firstClass and restart at pageIndex=1.
        assertTrue(last, last.contains("search=") && !last.contains("firstClass") && last.contains("pageIndex=1"));
    }

    @Test
    public void reloadAfterANetworkErrorShowsTheCategoriesOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        ListView list = host.findViewById(R.id.lv_tab2_list);
        GridView grid = host.findViewById(R.id.gv_tab2_category);
        Session.await(() -> "站主专享电饭煲".equals(firstRow(list)));
        assertEquals(2, grid.getAdapter().getCount());

        // From here the sort tap at 428 is expected to fail and make the first child of the state
        // layout visible, which the await at 430 waits for.
        LoadWait.network(false);
        ListView sorts = host.findViewById(R.id.lv_tb3_sort_factor);
        // Clicks position 1 with id 1, passing the row view from the adapter as a real tap would.
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);     // 价格从低到高, offline
        ViewGroup state = host.findViewById(R.id.layout_tab2_state);
        Session.await(() -> state.getChildAt(0).getVisibility() == View.VISIBLE);
        LoadWait.network(true);
        // Counted before the retry so the await below needs a new request, not one sent earlier.
        int sent = server.received("/gw/good/list").size();
        state.getChildAt(0).performClick();     // 网络不可用，点击重试
        Session.await(() -> server.received("/gw/good/list").size() > sent && "站主专享电饭煲".equals(firstRow(list)));
        // Still two categories after the reload: the retry must not add the grid entries a second
        // time.
        assertEquals(2, grid.getAdapter().getCount());
    }
}
