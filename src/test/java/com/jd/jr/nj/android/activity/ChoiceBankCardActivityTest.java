/*
 * Setup starts the StubServer, routes TALENT_CHOOSE_CARD_URL from an empty host activity, and
 * keeps the card screen once its first offer text shows, so both tests begin on a loaded list. One
 * test clicks an offer and reads the target_url handed to WebActivity. The other follows the title
 * bar's right button to DataCenterDetailActivity and checks its rows and its search request.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import java.io.IOException;

/** 选择信用卡 from its native link: the offers open their page; 办卡记录 opens the data-centre table of card applications. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceBankCardActivityTest {

    private StubServer server;
    /**
     * Set by setUp before each test: the screen the router opened.
     */
    private Activity cards;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        NativeLinkRouter.route(host, NativeLinkRouter.TALENT_CHOOSE_CARD_URL);
        cards = AppRunner.next(host);
        Session.await(() -> AppRunner.texts(cards).contains("农行惠农信用卡"));
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void offerOpensItsPage() {
        // Confirms that the list request asked for twenty offers per page before any offer is
        // clicked.
        LoadWait.sent(server, ".*/acquisition/talent/list", "pageSize=20");
        ListView list = cards.findViewById(R.id.lv_choice_bank_card_main);
        // Adapter position 1 is clicked with a view built for it; its page is card-a1.html under
        // the server base.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent web = shadowOf(cards).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/h5/card-a1.html", Uri.parse(web.getStringExtra("url")).getQueryParameter("target_url"));
    }

    @Test
    public void applicationRecordsShowTheServersTable() {
        // The title bar's right button is the way into the application records.
        cards.findViewById(R.id.tv_title_bar_right).performClick();
        Activity records = AppRunner.next(cards);
        assertEquals(DataCenterDetailActivity.class, records.getClass());
        Session.await(() -> AppRunner.texts(records).contains("惠农卡"));
        assertTrue(AppRunner.texts(records).containsAll(java.util.Arrays.asList("办卡记录", "赵*", "审核中")));
        // Checked after the texts show, the search request must name the BANK_CARD_APPLY type.
        LoadWait.sent(server, ".*/dataCenter/search", "type=BANK_CARD_APPLY");
    }
}
