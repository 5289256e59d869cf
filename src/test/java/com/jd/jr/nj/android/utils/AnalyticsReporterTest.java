package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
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

    /** The business ids of every record the analytics host received. */
    private List<String> reported() throws Exception {
        List<String> ids = new ArrayList<>();
        for (StubServer.Seen seen : server.received("/report")) {
            JSONObject body = new JSONObject(seen.body);
            JSONArray data = body.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                ids.add(data.getJSONObject(i).optString("business_id"));
            }
        }
        return ids;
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
        assertEquals("7.7.0", sent.get().get("releaseVersion").getAsString());
    }

    @Test
    public void pageViewAndShareClicksOfTheInviteScreenReachTheAnalyticsHost() throws Exception {
        QiDianTrace.getInstance().pop();
        Activity invite = AppRunner.openLink(NativeLinkRouter.TALENT_INVITE_FRIENDS_URL);
        assertTrue(invite instanceof InviteFriendsActivity);
        Session.await(() -> QiDianTrace.getInstance().getCount() > 0);     // the page view, recorded 200 ms on

        ListView list = invite.findViewById(R.id.lv_invite_friends_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < 9; i++) {
            adapter.getView(1, null, list).findViewById(R.id.iv_invite_friends_wechat).performClick();
        }
        LoadWait.sent(server, "/report", "A1TGO_8420007_4C64_icon_5128");

        List<String> ids = reported();
        assertTrue(ids.toString(), ids.contains("A1TGO_8420007_4C64_other_5136"));
        assertTrue(ids.toString(), ids.contains("A1TGO_8420007_4C64_icon_5128"));
    }
}
