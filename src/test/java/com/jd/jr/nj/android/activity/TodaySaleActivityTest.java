/*
 * Robolectric test for TodaySaleActivity, built directly with Robolectric.buildActivity against a
 * fresh stub server. It waits for three goods rows, opens the category grid from the classify
 * label, and checks the chosen-cell styling and the first cell's divider. It then picks the third
 * category. The pick must close the grid and reload the list with that category's single item. It
 * must also relabel the classify control and send a list request with biz_type=home at page 1.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.bean.TodaySaleGoods;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Today's sale (deprecated; nothing in the app opens it): its goods and the category filter. */
@RunWith(RobolectricTestRunner.class)
public class TodaySaleActivityTest {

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
    public void categoryPickReloadsOnlyThatCategorysGoods() throws Exception {
        Activity screen = Robolectric.buildActivity(TodaySaleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_today_sale_list);
        // Footer views are left out, so three means three goods.
        Session.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        assertEquals("坚果礼盒", ((TodaySaleGoods) list.getItemAtPosition(0)).getShow_title());

        GridView categories = screen.findViewById(R.id.gv_today_sale);
        assertFalse(categories.isShown());     // the category pop opens on 分类 and closes on a pick
        screen.findViewById(R.id.tv_today_sale_classify).performClick();
        // The grid fills after the classify label is tapped; three category cells are expected.
        Session.await(() -> categories.getChildCount() == 3);
        // Shared check of chosen and unchosen looks on each cell's tv_category_type view.
        StateColours.assertChosenShows(categories, R.id.tv_category_type);
        assertTrue(AppRunner.filled(categories.getChildAt(0).findViewById(R.id.v_category_divider)));     // the third of a row has none
        // The third cell is the category that relabels the control as 家居 below.
        categories.getChildAt(2).findViewById(R.id.tv_category_type).performClick();
        // The reload leaves exactly one goods row.
        Session.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertFalse(categories.isShown());

        assertEquals("收纳箱三件套", ((TodaySaleGoods) list.getItemAtPosition(0)).getShow_title());
        assertEquals("家居", ((android.widget.TextView) screen.findViewById(R.id.tv_today_sale_classify)).getText().toString());
        // Only the last /gw/bestsell/list request is checked, the reload after the pick; it must
        // restart at page_index=1 and carry the body as the failure message.
        List<StubServer.Seen> sent = server.received("/gw/bestsell/list");
        String last = sent.get(sent.size() - 1).body;
        assertTrue(last, last.contains("biz_type=home") && last.contains("page_index=1"));
    }
}
