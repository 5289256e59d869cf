/*
 * Checks that a ResourceRequest sent through ClientHub reaches a local StubServer and hands the
 * answer to its typed callback. setUp starts the server, points a new AppClientApi at the server's
 * URL and installs that client as ClientHub's delegate. tearDown stops the server and sets the
 * delegate back to null, so each test starts with no client. fetch builds one request, and each
 * outcome appends one string to events, which the tests poll with Session.await before asserting.
 * Any answer a test needs for PATH is set with server.put before fetch runs.
 */
package app.resource.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.facade.AppClientApi;
import app.net.facade.ClientHub;

@RunWith(RobolectricTestRunner.class)
public class ResourceRequestTest {

    /**
     * The callback's target type; with no answer put for PATH, the first test expects title
     * nj/home and count 7.
     */
    public static class Banner {
        String title;
        int count;
    }

    static final String PATH = "/gw/generic/app/newna/m/getReleaseData";

    Context context;
    StubServer server;
    /**
     * A copy-on-write list, because callbacks may append on another thread while Session.await
     * reads the list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = Session.start();
        AppClientApi client = new AppClientApi(context);
        client.setGatewayUrl(server.url());
        // ResourceRequest reaches this server only through this delegate; tearDown clears it.
        ClientHub.setDelegate(client);
    }

    @After
    public void tearDown() {
        Session.stop(server);
        ClientHub.setDelegate(null);
    }

    /**
     * Sends app code nj, type 300 and one resource of type 7 for position home. Success adds
     * "title count" to events and failure adds "error reqCode stateCode errMsg", one entry per
     * outcome.
     */
    void fetch() {
        new ResourceRequest(context).setAppCode("nj").setType(300)
                .setResources(new ResourceSpec.Builder().setType(7).putParam("position", "home")
                        .setCallback(new ResourceCallback<Banner>() {
                            @Override
                            public void onSuccess(Banner banner) {
                                events.add(banner.title + " " + banner.count);
                            }

                            @Override
                            public void onError(int reqCode, int stateCode, String errMsg, Exception e) {
                                // An empty errMsg leaves a trailing space, as in the expected
                                // "error 101 -1 ".
                                events.add("error " + reqCode + " " + stateCode + " " + errMsg);
                            }
                        }).build())
                .start();
    }

    @Test
    public void releaseDataComesBackAsTheCallbacksType() throws Exception {
        fetch();
        Session.await(() -> !events.isEmpty());
        assertEquals("[nj/home 7]", events.toString());
        // The request body is JSON whose bodyEncrypt field holds another JSON string, so it is
        // parsed twice; the type 300 from fetch arrives as buildVersion.
        JSONObject sent = new JSONObject(new JSONObject(server.received(PATH).get(0).body).getString("bodyEncrypt"));
        assertEquals(300, sent.getInt("buildVersion"));
        assertEquals(context.getPackageName(), sent.getString("packageName"));
    }

    @Test
    public void refusedReleaseAndGatewayFailureEndInOnError() throws Exception {
        // A reply with success false and no body; the test expects onError with reqCode 101,
        // stateCode -1 and an empty message.
        server.put(PATH, "{\"code\":\"10001\",\"success\":false}");
        fetch();
        Session.await(() -> !events.isEmpty());
        assertEquals("error 101 -1 ", events.get(0));

        // Replaces the answer for the same path. A resultCode of 3 in the body gives reqCode 1,
        // stateCode 3 and resultMsg as the message.
        server.put(PATH, "{\"httpStatus\":200,\"body\":{\"resultCode\":3,\"resultMsg\":\"busy\"}}");
        fetch();
        // Waits for size 2 because events still holds the entry from the first fetch.
        Session.await(() -> events.size() == 2);
        assertEquals("error 1 3 busy", events.get(1));
    }

    @Test
    public void gatewayBusinessFailureEndsInOnErrorWithItsCode() throws Exception {
        // Same shape as the second case above, with resultCode 1, so the code passes through
        // unchanged as stateCode.
        server.put(PATH, "{\"httpStatus\":200,\"body\":{\"resultCode\":1,\"resultMsg\":\"refused\"}}");
        fetch();
        Session.await(() -> !events.isEmpty());
        assertEquals("[error 1 1 refused]", events.toString());
    }
}
