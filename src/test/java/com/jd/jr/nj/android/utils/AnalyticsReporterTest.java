package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.InviteFriendsActivity;
import com.jd.jr.nj.android.activity.LoadWait;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

/** The tracker the app starts in NjApplication, fed by a screen's page view and clicks, uploads to the analytics host. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Configure.HOST = server.url();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void reportsAfterSignInCarryThePinAndTheAppVersion() throws Exception {
        Activity main = MainScreen.signIn("station01", "123456");
        long start = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            main.findViewById(i % 2 == 0 ? R.id.rb4 : R.id.rb1).performClick();
        }
        // reports that earlier tests failed to send are sent again as they were, with their own sendTime
        Supplier<JsonObject> sent = () -> server.received("/report").stream().map(s -> JsonParser.parseString(s.body).getAsJsonObject())
                .filter(body -> body.get("sendTime").getAsLong() >= start).findFirst().orElse(null);
        Session.await(() -> sent.get() != null);
        assertEquals("station01", sent.get().get("pin").getAsString());
        assertFalse(sent.get().has("releaseVersion"));
        assertEquals("7.7.0", sent.get().getAsJsonArray("data").get(0).getAsJsonObject().get("appVersion").getAsString());
    }

    @Test
    public void pageViewAndShareClicksOfTheInviteScreenReachTheAnalyticsHost() throws Exception {
        QiDianTrace.getInstance().pop();
        Activity invite = AppRunner.openLink(NativeLinkRouter.TALENT_INVITE_FRIENDS_URL);
        assertTrue(invite instanceof InviteFriendsActivity);
        long recorded = System.currentTimeMillis() + 300;
        Session.await(() -> System.currentTimeMillis() > recorded);     // the page view, recorded 200 ms on, before the clicks

        ListView list = invite.findViewById(R.id.lv_invite_friends_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < 9; i++) {
            adapter.getView(1, null, list).findViewById(R.id.iv_invite_friends_wechat).performClick();
        }
        // the tenth record sends the page view and the clicks together (an earlier test's unsent click may come again first)
        LoadWait.sent(server, "/report", "A1TGO_8420007_4C64_other_5136");
        String batch = server.received("/report").stream().map(s -> s.body).filter(b -> b.contains("A1TGO_8420007_4C64_other_5136")).findFirst().get();
        assertTrue(batch, batch.contains("A1TGO_8420007_4C64_icon_5128"));
    }
}
