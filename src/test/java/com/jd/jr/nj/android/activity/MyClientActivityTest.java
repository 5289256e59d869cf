/*
 * Opens the client list through NativeLinkRouter from an empty host activity and checks its texts
 * and the list requests the server recorded. One test checks the total line and a request sorted
 * by descending bind time, then an ascending request after the time header is tapped. The other
 * makes the server answer with an empty-state code, checks the notice, its button's target page,
 * and that a later answer with clients removes both.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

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

/** 我的客户 from its native link: clients with their total, the bind-time order, and the server's empty notice with its button. */
@RunWith(RobolectricTestRunner.class)
public class MyClientActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    private static Activity open() {
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        // route starts the client screen from the host, and AppRunner.next returns the screen the
        // host started.
        NativeLinkRouter.route(host, NativeLinkRouter.MY_CLIENTS_URL);
        return AppRunner.next(host);
    }

    @Test
    public void clientsWithTheirTotalThenInBindTimeOrder() {
        Activity clients = open();
        Session.await(() -> AppRunner.texts(clients).contains("总人数：2"));
        assertTrue(AppRunner.texts(clients).contains("示例商城账号：zhangsan_jd"));
        // LoadWait.sent searches every recorded request, so it passes even if the request went out
        // before the texts appeared.
        LoadWait.sent(server, "/gw/customer/list", "bind_time=timeDESC");

        clients.findViewById(R.id.tv_my_client_time).performClick();
        LoadWait.sent(server, "/gw/customer/list", "bind_time=timeASC");
        Session.await(() -> AppRunner.texts(clients).contains("总人数：2"));
    }

    @Test
    public void noClientsShowsTheServersNoticeAndItsButton() {
        // The {base} placeholder is expected to be replaced by the server's own address, as the
        // target_url check below shows.
        server.put("/gw/customer/list", "{\"res_code\":6001,\"info\":\"还没有客户\",\"btn\":\"去拓新\",\"url\":\"{base}/h5/obtain.html\"}");
        Activity clients = open();
        View empty = clients.findViewById(R.id.layout_no_data);
        Session.await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.texts(clients).containsAll(java.util.Arrays.asList("总人数：0", "还没有客户", "去拓新")));

        clients.findViewById(R.id.tv_my_client_no_data_go_obtain_new).performClick();
        Uri page = Uri.parse(shadowOf(clients).getNextStartedActivity().getStringExtra("url"));
        // The button opens a web screen whose url extra carries the obtain page in target_url.
        assertEquals(server.url() + "/h5/obtain.html", page.getQueryParameter("target_url"));

        // a reload with clients leaves the notice and its button behind
        server.put("/gw/customer/list", "{\"size\":3,\"list\":[{\"jdPin\":\"a_jd\"},{\"jdPin\":\"b_jd\"},{\"jdPin\":\"c_jd\"}]}");
        // Tapping the time header reloads the list and picks up the new answer.
        clients.findViewById(R.id.tv_my_client_time).performClick();
        Session.await(() -> AppRunner.texts(clients).contains("总人数：3"));
        assertFalse(AppRunner.texts(clients).contains("还没有客户") || AppRunner.texts(clients).contains("去拓新"));
    }
}
