/*
 * Robolectric tests reach the promotion orders overview through NativeLinkRouter from a bare host
 * activity, with a stub server per test. They check that the header amounts follow the chosen
 * period and that the order list loads page by page. They also check the status tabs on the
 * all-orders screen, how a recycled row handles an order without a rate, and the fee description
 * reached from the title bar. Row counts are read from the adapter wrapped inside the list's
 * HeaderViewListAdapter, so header and footer views are never counted.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.annotation.Config;

import java.io.IOException;

/** 推广订单: the period overview with its paged list, and the list of all orders by status. */
@RunWith(RobolectricTestRunner.class)
public class PromotionOrdersActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = Session.start();
    }

    @After
    public void stopServer() {
        Session.stop(server);
    }

    /**
     * The cast holds only while the list has a header or footer; the wrapped count includes order
     * rows only.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Routes the link from a plain activity and returns whatever that activity started, so the
     * test reaches the screen the router chooses.
     */
    private static Activity openOrders() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NativeLinkRouter.route(host, "native://promotionOrders");
        return AppRunner.next(host);
    }

    /**
     * The 8000dp height qualifier is what makes the first page fit in view, as the comment below
     * relies on.
     */
    @Test
    @Config(qualifiers = "h8000dp")
    public void overviewFollowsThePeriodAndOrdersLoadPageByPage() {
        Activity screen = openOrders();
        assertEquals(PromotionOrdersListActivity.class, screen.getClass());
        Session.await(() -> AppRunner.texts(screen).contains("今日预估佣金"));
        assertTrue(AppRunner.texts(screen).contains("6.50"));
        assertTrue(AppRunner.texts(screen).contains("村享汇推广"));

        // The third period button switches the header to the month's figures, 本月预估佣金 with 80.00.
        screen.findViewById(R.id.rb_promotion_list_header_rb3).performClick();
        Session.await(() -> AppRunner.texts(screen).contains("本月预估佣金"));
        assertTrue(AppRunner.texts(screen).contains("80.00"));

        // On a screen tall enough for the first page, its end is in view and the second page follows.
        ListView list = screen.findViewById(R.id.lv_promotion_order_list);
        LoadWait.sent(server, ".*/promotionOrders", "pageIndex=2");
        // 12 rows means the second page was added to the first, not put in its place.
        Session.await(() -> rows(list) == 12);
    }

    @Test
    public void allOrdersAreFilteredByTheChosenStatus() {
        Activity overview = openOrders();
        overview.findViewById(R.id.tv_promotion_list_header_all_orders).performClick();
        Activity screen = AppRunner.next(overview);
        TabLayout tabs = screen.findViewById(R.id.tb_promotion_order_list_status_tabs);
        // The three status tabs come from the server, so the test waits for them before waiting on
        // the list.
        Session.await(() -> tabs.getTabCount() == 3);
        ListView list = screen.findViewById(R.id.lv_promotion_order_list);
        Session.await(() -> rows(list) == 10);

        tabs.getTabAt(2).select();
        // Selecting the third tab reloads the list, going from 10 rows down to 4.
        Session.await(() -> rows(list) == 4);
        assertTrue(AppRunner.texts(screen).contains("农用喷雾器3号"));
    }

    @Test
    public void aRowRecycledForAnOrderWithoutARateShowsNoCommission() {
        // Two orders, the second with an empty commission and rate, to test view reuse.
        server.put("/gw/unionPromotionOrder/promotionOrders", "{\"list\":[{\"orderId\":\"9001\",\"commission\":\"6.50\",\"commissionRate\":\"5%\"},"
                + "{\"orderId\":\"9002\",\"commission\":\"\",\"commissionRate\":\"\"}]}");
        Activity screen = openOrders();
        ListView list = screen.findViewById(R.id.lv_promotion_order_list);
        Session.await(() -> rows(list) == 2);
        ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = orders.getView(0, null, list);
        assertTrue(AppRunner.texts(row).contains("5%"));
        // Row 0 is passed back as the convertView for order 1, so the rate must be cleared rather
        // than left as 5% from the recycled view.
        assertFalse(AppRunner.texts(orders.getView(1, row, list)).contains("5%"));
    }

    @Test
    public void feeDescriptionOpensFromTheTitleBar() {
        Activity overview = openOrders();
        // The title bar's right icon opens the fee description, which shows the same two-line text
        // as the notes screen.
        overview.findViewById(R.id.iv_title_bar_right).performClick();
        Activity des = AppRunner.next(overview);
        assertEquals(PromotionFeeDesActivity.class, des.getClass());
        Session.await(() -> AppRunner.texts(des).contains("推广商品即可获得佣金\n佣金每月结算"));
    }
}
