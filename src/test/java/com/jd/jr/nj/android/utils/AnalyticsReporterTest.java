package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.InviteFriendsActivity;
import com.jd.jr.nj.stub.StubServer;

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

    /** The business ids of the records made since a time that the analytics host received. */
    private List<String> reportedSince(long start) {
        List<String> ids = new ArrayList<>();
        server.received(".*").stream().filter(seen -> seen.path.equals("/report"))
                .forEach(seen -> JsonParser.parseString(seen.body).getAsJsonObject().getAsJsonArray("data").forEach(record -> {
                    JsonObject r = record.isJsonObject() ? record.getAsJsonObject() : new JsonObject();
                    String made = r.has("clickTime") ? "clickTime" : "createTime";
                    if (r.has(made) && r.get(made).getAsLong() >= start) ids.add(r.get("business_id").getAsString());
                }));
        return ids;
    }

    @Test
    public void pageViewAndShareClicksOfTheInviteScreenReachTheAnalyticsHost() throws Exception {
        long start = System.currentTimeMillis();
        Activity invite = AppRunner.openLink(NativeLinkRouter.TALENT_INVITE_FRIENDS_URL);
        assertTrue(invite instanceof InviteFriendsActivity);

        // each tap adds a record, and every tenth sends the records kept (ones that earlier tests left may go first)
        ListView list = invite.findViewById(R.id.lv_invite_friends_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        Session.await(() -> {
            adapter.getView(1, null, list).findViewById(R.id.iv_invite_friends_wechat).performClick();
            List<String> ids = reportedSince(start);
            return ids.contains("A1TGO_8420007_4C64_other_5136") && ids.contains("A1TGO_8420007_4C64_icon_5128");
        });
    }
}
