/*
 * Opens the fans screen from its native link and checks the fan data it shows. The first load is
 * the all-fans query. Selecting the second tab re-queries the direct fans. The total-commission
 * link in the header then opens the commission screen.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/** 我的粉丝 from its native link: the summary header, all fans, then the direct fans' tab; the header links to 我的佣金. */
@RunWith(RobolectricTestRunner.class)
public class MyFansActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void summaryFansAndTheDirectFansTab() {
        Activity fans = AppRunner.openLink(NativeLinkRouter.TALENT_MY_FANS_URL);
        Session.await(() -> AppRunner.texts(fans).containsAll(Arrays.asList("粉丝下单你得佣金", "小麦", "3.20")));
        // The first load is expected to ask for all fans with queryType=1.
        LoadWait.sent(server, ".*/fans/list", "queryType=1");

        // The tab bar must be laid out with a height before its second tab is selected.
        assertTrue(fans.findViewById(R.id.tb_my_fans_tabs).getHeight() > 0);
        ((TabLayout) fans.findViewById(R.id.tb_my_fans_tabs)).getTabAt(1).select();
        // Selecting the second tab must send queryType=2; the stub's direct-fans answer also
        // contains 小麦, and the test waits for it.
        LoadWait.sent(server, ".*/fans/list", "queryType=2");
        Session.await(() -> AppRunner.texts(fans).contains("小麦"));

        // The header's commission-detail link must start the commission screen, which
        // AppRunner.next takes.
        fans.findViewById(R.id.tv_my_fans_total_commission_detail).performClick();
        assertEquals(MyCommissionActivity.class, AppRunner.next(fans).getClass());
    }
}
