/*
 * Builds the activity centre and the love-country screen with Robolectric and checks what they
 * list and what they ask the server for. The activity-centre test goes from the list to its search
 * screen and back by delivering the search screen's result by hand. It then expects one filtered
 * row and a request for page 1. The love-country tests change the commission sort and the category
 * filter, and each expects a reload from page 1 carrying the new field, with the row count showing
 * that nothing was appended.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.ActivityDetail;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.ui.view.FilterView;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The activity centre and its search, and the love-country products with their sort and category filter, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MarketingScreensTest {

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
     * Counts data rows only: the adapter count minus header and footer views, or 0 before any
     * adapter is set, so the waits can poll before the first load. With one header, three items
     * and one footer the adapter reports 5 and rows returns 3.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ActivityDetail row(ListView list, int index) {
        // getItemAtPosition counts headers too, so index 0 is shifted past them to the first data
        // row.
        return (ActivityDetail) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    @Test
    public void activityCenterListsNewestFirstAndFiltersBySearchWords() throws Exception {
        Activity center = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.lv_activity_center_list);
        Session.await(() -> rows(list) == 3);
        // The newest activity is expected in the first data row.
        assertEquals("家电下乡", row(list, 0).getShow_title());

        long now = SystemClock.uptimeMillis();
        // The search box reacts to a touch rather than a click, so a single ACTION_UP at the
        // current uptime is dispatched to it.
        center.findViewById(R.id.et_search_bar_box).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent searchIntent = shadowOf(center).getNextStartedActivity();
        Activity search = AppRunner.open(searchIntent);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("年货");
        search.findViewById(R.id.tv_search_submit).performClick();
        // receiveResult hands the search screen's result code and intent to the centre as the
        // answer to the intent it started.
        shadowOf(center).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Session.await(() -> rows(list) == 1);

        assertEquals("年货大集", row(list, 0).getShow_title());
        List<StubServer.Seen> sent = server.received("/gw/marketing/list");
        // The last list request must ask for page 1, so the filtered search starts over instead of
        // continuing.
        assertTrue(sent.get(sent.size() - 1).body.contains("page_index=1"));
    }

    @Test
    public void loveCountryCommissionSortReloadsInsteadOfAppending() throws Exception {
        LoveCountryActivity screen = Robolectric.buildActivity(LoveCountryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv_love_country_list);
        // Waits for both the request and at least three rows, so shown is taken after the first
        // page has arrived.
        Session.await(() -> server.received("/gw/country/list").size() > 0 && list.getAdapter().getItemCount() >= 3);
        int shown = list.getAdapter().getItemCount();
        assertTrue(list.getChildCount() > 1);     // each row as high as its content, not the whole list

        screen.findViewById(R.id.tv_love_country_sort_by_commission).performClick();
        // A reload from page 1 keeps the count equal to the first page; appending would make it
        // larger.
        Session.await(() -> server.received("/gw/country/list").size() > 1 && list.getAdapter().getItemCount() == shown);
        // get(1) is the request the sort tap sent after the first load.
        String sent = server.received("/gw/country/list").get(1).body;
        assertTrue(sent, sent.contains("sort_type=commissionAsc") && sent.contains("page_index=1"));
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    @Test
    public void loveCountryCategoryFilterReloadsThatCategoryOnly() throws Exception {
        LoveCountryActivity screen = Robolectric.buildActivity(LoveCountryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv_love_country_list);
        GridView categories = screen.findViewById(R.id.gv_filter_view_content);
        // Four products and three categories must both have loaded before the filter is opened.
        Session.await(() -> list.getAdapter().getItemCount() == 4 && categories.getAdapter().getCount() == 3);
        assertEquals(4, list.getAdapter().getItemCount());

        DropdownView dropdown = screen.findViewById(R.id.dv_love_country_classify);
        dropdown.performClick();
        FilterView filter = screen.findViewById(R.id.fv_love_country_classify);
        assertTrue(filter.isExpanded());
        // The grid's child views are created only once it is laid out, so the test waits for three
        // children before clicking one.
        Session.await(() -> categories.getChildCount() == 3);
        // Picks the third category; the test then expects three products for it.
        categories.getChildAt(2).findViewById(R.id.btn_category_type).performClick();
        Session.await(() -> list.getAdapter().getItemCount() == 3);

        // Picking a category collapses the filter and puts the category's name on the dropdown.
        assertEquals(false, filter.isExpanded());
        assertEquals("水果", dropdown.getTextView().getText().toString());
        List<StubServer.Seen> sent = server.received("/gw/country/list");
        String last = sent.get(sent.size() - 1).body;
        assertTrue(last, last.contains("type=fruit") && last.contains("page_index=1"));
    }
}
