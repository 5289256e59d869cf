/*
 * Checks that the my-partners list fetches page two when the user scrolls to its end. setUp stubs
 * /gw/fission/subList with 12 partners. The test opens the list through its native link, waits for
 * the first page, scrolls to the footer and waits for the rows of page two. It then reads the
 * paging fields of the second request.
 */
package com.jd.jr.nj.android.listener;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scrolling a paged list down to its last row loads the next page (my partners, 10 a page). */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        StringBuilder list = new StringBuilder();
        // Twelve partners are built with phone endings padded to two digits, e.g. i=3 gives
        // 137****0003 and i=12 gives 137****0012.
        for (int i = 1; i <= 12; i++) {
            list.append(i > 1 ? "," : "").append("{\"name\":\"合伙人").append(i).append("\",\"phoneNumber\":\"137****00")
                    .append(i < 10 ? "0" : "").append(i).append("\",\"bindTime\":\"2026-02-01\",\"avatar\":\"\"}");
        }
        server.put("/gw/fission/subList", "{\"invitePartnerTitle\":\"邀请合伙人\",\"partnerAmountTitle\":\"直接邀请\","
                + "\"partnerNumber\":\"12人\",\"list\":[" + list + "]}");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void scrollingDownToTheLastRowLoadsPageTwo() {
        Activity partners = AppRunner.openLink(NativeLinkRouter.MY_PARTNER_URL);
        RecyclerView list = partners.findViewById(R.id.rv_me_partner_detail_list);
        // Page one holds 10 of the 12 partners.
        Session.await(() -> list.getAdapter().getItemCount() == 11);   // 10 rows and the footer

        // Position 10 is the footer, right after rows 0 to 9.
        list.smoothScrollToPosition(10);
        // 13 items are 12 rows and the footer, so page two added the last 2.
        Session.await(() -> list.getAdapter().getItemCount() == 13);
        // Index 1 is the second request, the one for page two.
        String page2 = server.received("/gw/fission/subList").get(1).body;
        assertTrue(page2, page2.contains("currentpage=2") && page2.contains("pagesize=10"));
    }
}
