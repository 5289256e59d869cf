/*
 * Tests the notice list against a stub that answers with 25 notices. setUp signs in before each
 * test. The first page must show 20 notices. Scrolling to its end must load a second page, for a
 * total of 25. Tapping a notice must request and show its detail.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices: the list pages by 20, a tapped notice opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Builds a JSON array of 25 notices, ids 1 to 25 titled 公告1 to 公告25; a comma goes before
        // every entry except the first.
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            list.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"公告").append(i)
                    .append("\",\"created_date\":\"2026-03-01\",\"content\":\"内容").append(i).append("\"}");
        }
        // The notice list endpoint is overridden before any screen opens, so both list pages read
        // from this array.
        server.put("/gw/notice/list", "{\"list\":[" + list + "]}");
        Session.signIn("station01", "123456");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Counts list items minus footer views, so only notices are counted.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class));
        ListView list = screen.findViewById(R.id.lv_tab1_notice_list);
        // The first page holds 20 of the 25 notices.
        Session.await(() -> rows(list) == 20);

        // Selecting index 19, the last loaded notice, then forcing a 480×800 measure and layout
        // puts the end of the list on screen; the test expects the remaining 5 to arrive after
        // that, for 25.
        list.setSelection(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Session.await(() -> rows(list) == 25);

        // The second recorded list request, at index 1, is the next-page load.
        String page2 = server.received("/gw/notice/list").get(1).body;
        assertTrue(page2.contains("page_index=2"));
        // Each common parameter is checked on its own, with its name as the assert message, so a
        // failure says which one is missing.
        for (String common : new String[] {"app_key=", "timestamp=", "sign=", "version_code=", "os_type=", "flag="}) {
            assertTrue(common, page2.contains(common));
        }
        // Position 24 is the last notice, the 25th.
        assertEquals("公告25", ((com.jd.jr.nj.android.bean.Notice) list.getItemAtPosition(24)).getTitle());
    }

    @Test
    public void tappedNoticeOpensItsDetail() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class));
        ListView list = screen.findViewById(R.id.lv_tab1_notice_list);
        Session.await(() -> rows(list) == 20);

        // Clicks position 2 with id 3; the detail request must carry id=3 and show 公告3, the third
        // notice.
        list.performItemClick(null, 2, 3);
        Activity detail = AppRunner.next(screen);
        Session.await(() -> AppRunner.texts(detail).contains("公告3"));
        assertTrue(server.received("/gw/notice/detail").get(0).body.contains("id=3"));
    }
}
