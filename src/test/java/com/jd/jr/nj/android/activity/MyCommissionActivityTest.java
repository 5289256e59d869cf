/*
 * Tests the commission screen, reached by routing its native link from an EmptyActivity host.
 * setUp holds until the formatted total 1,280.00 appears, so both tests start from a loaded
 * summary. One test opens the personal commission list from the summary. The other opens the paid
 * details and re-sorts them through the sort panel, checking the request sent and the order of the
 * rows.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.PaidDetail;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/** 我的佣金 from its native link: the summary, the personal commissions and the paid details with their sort. */
@RunWith(RobolectricTestRunner.class)
public class MyCommissionActivityTest {

    private StubServer server;
    private Activity commission;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        NativeLinkRouter.route(host, NativeLinkRouter.TALENT_MY_COMMISSION_URL);
        commission = AppRunner.next(host);
        // The thousands separator and two decimals are part of the expected text, so a change in
        // number formatting breaks this wait.
        Session.await(() -> AppRunner.texts(commission).contains("1,280.00"));
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Unwraps a HeaderViewListAdapter if one is present and otherwise returns the adapter as it
     * is, so getCount and getItem positions count data rows only.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void summaryAndPersonalCommissions() {
        assertTrue(AppRunner.texts(commission).containsAll(Arrays.asList("较昨日 +12.00", "佣金明细", "发放明细", "银行卡", "佣金介绍")));
        // A non-zero height shows the entry is laid out and not only present, before it is
        // clicked.
        assertTrue(commission.findViewById(R.id.layout_my_commission_commission_detail).getHeight() > 0);
        commission.findViewById(R.id.layout_my_commission_commission_detail).performClick();
        Activity list = AppRunner.next(commission);
        assertEquals(CommissionListActivity.class, list.getClass());
        Session.await(() -> AppRunner.texts(list).contains("小麦"));
        assertTrue(AppRunner.texts(list).contains("+3.20"));
        // The personal list is expected to ask for 20 rows per page.
        LoadWait.sent(server, ".*/personalList", "pageSize=20");
    }

    @Test
    public void paidDetailsFollowTheChosenSort() {
        commission.findViewById(R.id.layout_my_commission_paid_detail).performClick();
        Activity paid = AppRunner.next(commission);
        ListView list = paid.findViewById(R.id.lv_paid_detail_main);
        // With the default sort the two paid details come back with 2月佣金 first.
        Session.await(() -> rows(list).getCount() == 2);
        assertEquals("2月佣金", ((PaidDetail) rows(list).getItem(0)).getTitle());

        paid.findViewById(R.id.tv_paid_detail_sort).performClick();
        ListView sorts = paid.findViewById(R.id.lv_paid_detail_sort_factor);
        Session.await(() -> sorts.getChildCount() > 0);
        View tick = sorts.getChildAt(0).findViewById(R.id.iv_tab2_sort_factor_list_item_tick);     // the chosen sort's
        assertTrue(tick.isShown() && tick.getHeight() > 0);
        // Picking the second sort factor must send a settle-list request with sortType=payTime,
        // after which 1月佣金 leads the same two rows.
        sorts.performItemClick(null, 1, 1);
        LoadWait.sent(server, ".*/pay/settle/list", "sortType=payTime");
        Session.await(() -> rows(list).getCount() == 2 && "1月佣金".equals(((PaidDetail) rows(list).getItem(0)).getTitle()));
    }
}
