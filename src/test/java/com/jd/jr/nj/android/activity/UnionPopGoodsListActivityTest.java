/*
 * Robolectric test, against a fresh stub server, for the goods page that NativeLinkRouter opens
 * for UNION_POP_URL with an activityId. A bare Activity routes the link and the next started
 * screen is taken up. The test waits for two list rows, then checks which goods texts show. It
 * taps the second goods of the first row and follows the started WebActivity to that goods' page.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.List;

/** The activity goods page a native://unionPop link opens: the activity's goods, two a row; a tap opens its link. */
@RunWith(RobolectricTestRunner.class)
public class UnionPopGoodsListActivityTest {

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
    public void linkShowsTheActivitysGoodsAndATapOpensItsLink() throws Exception {
        // A plain Activity is enough as the router's source; only the intent it starts matters.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // activityId=pop1 is passed as a query parameter on the union pop link.
        NativeLinkRouter.route(from, NativeLinkRouter.UNION_POP_URL + "?activityId=pop1");
        Activity screen = AppRunner.next(from);
        ListView list = screen.findViewById(R.id.lv_union_pop_goods_list);
        // Rows appear once the goods reply arrives; two laid-out rows are awaited.
        Session.await(() -> list.getChildCount() == 2);

        List<String> texts = AppRunner.texts(screen);
        assertTrue(texts.toString(), texts.contains("年货坚果礼盒") && texts.contains("有机小米") && texts.contains("五常大米"));
        // One goods from the stub reply must not be shown.
        assertFalse(texts.contains("农家土蜂蜜"));

        // item2 is the second goods cell of the first row.
        list.getChildAt(0).findViewById(R.id.layout_union_pop_goods_list_item_item2).performClick();
        Intent[] web = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled, and the wait ends at the
        // first non-null one.
        Session.await(() -> (web[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
        // The url extra is URL-encoded; decoded, it must contain the path of goods 600002.
        assertTrue(URLDecoder.decode(web[0].getStringExtra("url"), "UTF-8").contains("/h5/goods/600002.html"));
    }
}
