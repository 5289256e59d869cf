/*
 * Robolectric tests for GatewayClient, which sends ApiRequest objects to the gateway and reports
 * back through GatewayResponseCallback. setUp starts the stub server and points a fresh
 * AppClientApi at it with stored keys (ak1, SIGN_KEY, ds1), then installs that client as the
 * ClientHub delegate. It also resets GatewayClient's static pending-request list and enabled flag,
 * because that state is shared by every GatewayClient instance and would otherwise carry over
 * between tests. Each test sends a request, blocks in Session.await until the callback's finished
 * flag is set, then checks the event order, the decoded bean and what the stub received.
 */
package net.dalsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.jr.nj.android.Session;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.RunPlace;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.file.util.Md5Util;
import app.file.util.StringCipher;
import app.net.facade.AppClientApi;
import app.net.facade.ClientHub;
import network.request.interceptor.ApiRequest;

@RunWith(RobolectricTestRunner.class)
public class GatewayClientTest {

    /**
     * SIGN_KEY decrypts reqData in the signing test. NEW_SIGN_KEY is what the stub's key answer
     * hands out when a test expects fresh keys.
     */
    static final String SIGN_KEY = "0123456789abcdef01234567";
    static final String NEW_SIGN_KEY = "76543210fedcba9876543210";
    static final String DATA_PATH = "/gw/generic/jrm/na/m/getData";

    /**
     * Bean that gateway answers are parsed into: the asserts expect page to echo the request's
     * page and name to be goods plus that page, such as goods3.
     */
    public static class Goods {
        int page;
        String name;
    }

    /** Records every event in order. */
    static class Recorder extends GatewayResponseCallback<Goods> {
        /**
         * The callbacks run on a worker thread (RunPlace.WORK_THREAD) while the test thread reads
         * these fields, hence the CopyOnWriteArrayList and the volatile fields.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile Goods data;
        volatile boolean finished;

        Recorder() {
            super(RunPlace.WORK_THREAD);
        }

        @Override
        public void onCacheSuccess(String key, Goods body) {
            events.add("cache:" + body.name);
        }

        @Override
        public void onJsonSuccess(String json) {
            events.add("json");
        }

        @Override
        public void onDataSuccess(int code, String message, Goods body) {
            data = body;
            events.add("data:" + code + ":" + message);
        }

        @Override
        public void onFailure(int failType, int httpCode, String message, Exception e) {
            events.add("fail:" + failType + ":" + httpCode + ":" + message);
        }

        /**
         * onFinish only sets the flag every test waits on and adds nothing to events, so the
         * asserted event strings never contain a finish marker.
         */
        @Override
        public void onFinish(boolean fromCache) {
            finished = true;
        }
    }

    Context context;
    StubServer server;
    AppClientApi client;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = Session.start();
        client = new AppClientApi(context);
        client.setGatewayUrl(server.url());
        // With stored keys, requests are signed from the first call; tests that need an unsigned
        // start overwrite them with an empty JSON object.
        client.saveKeys(context, "{\"accessKey\":\"ak1\",\"signKey\":\"" + SIGN_KEY + "\",\"deviceSecret\":\"ds1\"}");
        ClientHub.setDelegate(client);
        // Clearing parked requests keeps a request left by an earlier test from being resent in
        // this one.
        GatewayClient.clearPendingRequests();
        GatewayClient.setEnabled(true);
    }

    @After
    public void tearDown() {
        Session.stop(server);
        ClientHub.setDelegate(null);
    }

    ApiRequest dataRequest(int page) {
        // Request to the getData path with a page url parameter, which the stub echoes back in the
        // bean.
        return new ApiRequest.Builder().url(server.url() + DATA_PATH).putUrlParam("page", page).build();
    }

    @Test
    public void signedRequestComesBackAsBean() throws Exception {
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(3), cb);
        Session.await(() -> cb.finished);

        // A signed request yields exactly a json event and then a data event with code 0 and
        // message ok.
        assertEquals("[json, data:0:ok]", cb.events.toString());
        assertEquals(3, cb.data.page);
        assertEquals("goods3", cb.data.name);

        JSONObject body = new JSONObject(server.received(DATA_PATH).get(0).body);
        assertEquals("ak1", body.getString("accessKey"));
        // The signature must equal Md5Util.md5Hex over ak1_ plus reqData plus _, keyed with the
        // device secret ds1.
        assertEquals(Md5Util.md5Hex("ak1_" + body.getString("reqData") + "_", "ds1"), body.getString("signature"));
        assertEquals("android", body.getString("clientType"));
        assertEquals("200", body.getString("version"));
        // reqData must decrypt with SIGN_KEY to JSON holding both the url parameter page and the
        // clientType.
        JSONObject signed = new JSONObject(StringCipher.decrypt(body.getString("reqData"), SIGN_KEY));
        assertEquals(3, signed.getInt("page"));
        assertEquals("android", signed.getString("clientType"));
        // When the request sets no agent, the User-Agent starts with the app's package name
        // followed by a slash.
        assertTrue(server.received(DATA_PATH).get(0).headers.getFirst("User-Agent").startsWith(context.getPackageName() + "/"));
    }

    @Test
    public void requestSyncReturnsTheBean() throws Exception {
        GateWayResultBean[] bean = new GateWayResultBean[1];
        // requestSync is called off the test thread and writes its result into the one-element
        // array; the test reads that slot only after the thread has ended.
        Thread t = new Thread(() -> bean[0] = new GatewayClient(context).requestSync(dataRequest(2), Goods.class));
        t.start();
        Session.await(() -> !t.isAlive());
        assertEquals(0, bean[0].getResultCode());
        assertEquals("goods2", ((Goods) bean[0].getResultObject()).name);
    }

    @Test
    public void freshStartGetsTheKeysAndResendsTheRequest() throws Exception {
        client.saveKeys(context, "{}");     // no keys yet: the request goes out unsigned
        // The signed-in session supplies the pin user1 for the key request.
        client.setSession("user1", "tk", "a2");
        // The stub's gateway entry sets the keys that the getkey call returns.
        server.put("gateway", "{\"accessKey\":\"ak2\",\"signKey\":\"" + NEW_SIGN_KEY + "\",\"deviceSecret\":\"ds2\"}");

        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(5), cb);
        Session.await(() -> cb.finished);

        assertEquals("[json, data:0:ok]", cb.events.toString());
        assertEquals("goods5", cb.data.name);
        JSONObject getkey = new JSONObject(server.received("/gw/generic/base/na/m/getkey").get(0).body);
        assertEquals("user1", getkey.getString("pin"));
        // getkey is posted with the session pin and an empty accesskey, because none was stored.
        assertEquals("", getkey.getString("accesskey"));
        // Every path the stub received, in order: the unsigned data call, the key fetch, then the
        // same data call resent. The callback still sees only one json and one data event.
        assertEquals("[" + DATA_PATH + ", /gw/generic/base/na/m/getkey, " + DATA_PATH + "]",
                server.received(".*").stream().map(s -> s.path).collect(Collectors.toList()).toString());
        assertEquals("ak2", ClientHub.getAccessKey());
        assertTrue(GatewayClient.isEnabled());
        // The new access key is kept, GatewayClient stays enabled and no request is left pending.
        assertTrue(GatewayClient.getPendingRequests().isEmpty());
    }

    @Test
    public void callAfterTheAppsSignInCarriesThePinAndGetsItsKey() throws Exception {
        // The app's own sign-in reads API_BASE_URL, so setting it sends that sign-in to the stub.
        ApiConstants.API_BASE_URL = server.url();
        MainScreen.signIn("station01", "123456");
        server.put("gateway", "{\"accessKey\":\"ak2\",\"signKey\":\"" + NEW_SIGN_KEY + "\",\"deviceSecret\":\"ds2\"}");
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(5), cb);
        Session.await(() -> cb.finished);

        assertEquals("[json, data:0:ok]", cb.events.toString());
        JSONObject body = new JSONObject(server.received(DATA_PATH).get(0).body);
        // After the app's sign-in, the data request carries the station login as pin and the
        // clientVersion 7.7.0, and the key request carries the same pin.
        assertEquals("station01", body.getString("pin"));
        assertEquals("7.7.0", body.getString("clientVersion"));
        assertEquals("station01", new JSONObject(server.received("/gw/generic/base/na/m/getkey").get(0).body).getString("pin"));
        // Logging out through LoginWebUtils must also clear the ClientHub login state.
        LoginWebUtils.logout(context);
        assertFalse(ClientHub.isLoggedIn(context));
    }

    @Test
    public void failedKeyRefreshFailsTheRequest() throws Exception {
        server.put("gateway", "{\"accessKey\":\"ak2\",\"signKey\":\"" + SIGN_KEY + "\",\"deviceSecret\":\"ds1\"}");
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);
        Session.await(() -> cb.finished);
        // With no session set, the key refresh fails. The request then ends with failure type 1,
        // code 6 and the message key expired, and the stored access key stays ak1.
        assertEquals("[fail:1:6:key expired]", cb.events.toString());
        assertEquals("ak1", ClientHub.getAccessKey());
    }

    @Test
    public void requestWhoseKeyRefreshFailedIsNotResentByTheNextRefresh() throws Exception {
        server.put("gateway", "{\"accessKey\":\"ak2\",\"signKey\":\"" + SIGN_KEY + "\",\"deviceSecret\":\"ds1\"}");
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);     // signed out: getkey refuses
        Session.await(() -> cb.finished);

        client.setSession("user1", "tk", "a2");
        Recorder cb2 = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(2), cb2);
        Session.await(() -> cb2.finished);
        assertEquals("[json, data:0:ok]", cb2.events.toString());
        // getData arrives three times: once for the failed first request and twice for the second
        // (original send and resend). The earlier request is therefore not resent, and its
        // callback keeps its single failure.
        assertEquals(3, server.received(DATA_PATH).size());
        assertEquals("[fail:1:6:key expired]", cb.events.toString());
    }

    @Test
    public void unreachableKeyServiceDoesNotStopLaterRefreshes() throws Exception {
        client.setSession("user1", "tk", "a2");
        server.put("gateway", "{\"accessKey\":\"ak2\",\"signKey\":\"" + SIGN_KEY + "\",\"deviceSecret\":\"ds1\"}");
        client.setGatewayUrl("http://127.0.0.1:1");     // getkey gets no answer
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);
        Session.await(() -> cb.finished);
        assertEquals("[fail:1:6:key expired]", cb.events.toString());

        // With the gateway reachable again, the next request fetches keys and succeeds, and ak2 is
        // stored, so the earlier connection failure does not block later refreshes.
        client.setGatewayUrl(server.url());
        Recorder cb2 = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(2), cb2);
        Session.await(() -> cb2.finished);
        assertEquals("[json, data:0:ok]", cb2.events.toString());
        assertEquals("ak2", ClientHub.getAccessKey());
    }

    @Test
    public void code3ShowsTheMessageAndCode9EndsTheSession() throws Exception {
        client.setSession("user1", "tk", "a2");
        // An answer given as httpStatus plus body replaces the stub's default getData reply.
        server.put(DATA_PATH, "{\"httpStatus\":200,\"body\":{\"resultCode\":3,\"resultMsg\":\"busy\"}}");
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);
        Session.await(() -> cb.finished);
        assertEquals("[fail:1:3:busy]", cb.events.toString());
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        // resultCode 3 fails with the server's message and also shows it as a toast, but the user
        // stays logged in. resultCode 9 fails the same way and also ends the login.
        assertTrue(ClientHub.isLoggedIn(context));

        server.put(DATA_PATH, "{\"httpStatus\":200,\"body\":{\"resultCode\":9,\"resultMsg\":\"login again\"}}");
        Recorder cb9 = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb9);
        Session.await(() -> cb9.finished);
        assertEquals("[fail:1:9:login again]", cb9.events.toString());
        assertFalse(ClientHub.isLoggedIn(context));
    }

    @Test
    public void gatewayHostIsRewrittenToItsHttpDnsAddress() throws Exception {
        client.setHostAddress("gateway.example", "127.0.0.1");
        String url = (server.url() + DATA_PATH).replace("127.0.0.1", "gateway.example");
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder().url(url).putUrlParam("page", 6)
                .setUserAgent("custom-ua").build(), cb);
        Session.await(() -> cb.finished);
        assertEquals("[json, data:0:ok]", cb.events.toString());
        assertEquals("gateway.example", network.request.interceptor.HostRewriteInterceptor.replacedHosts.get("127.0.0.1"));
        // A User-Agent set on the request replaces the package-name default.
        assertEquals("custom-ua", server.received(DATA_PATH).get(0).headers.getFirst("User-Agent"));
    }

    @Test
    public void offlineRequestWaitsForItsRetriesAndTellsTheUser() throws Exception {
        // No active network.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Recorder cb = new Recorder();
        long start = System.currentTimeMillis();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder(dataRequest(1)).setRetryCount(3).setRetryInterval(50).build(), cb);
        Session.await(() -> cb.finished);
        // Three retries 50 ms apart mean the callback cannot finish in under 3 × 50 = 150 ms; the
        // user is then shown the no_network string as a toast.
        assertTrue(System.currentTimeMillis() - start >= 150);
        assertEquals(context.getString(com.jd.jrapp.library.network_v3.jrgetway.R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorFailsWithItsStatus() throws Exception {
        server.put(DATA_PATH, "{\"httpStatus\":502}");
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);
        Session.await(() -> cb.finished);
        assertEquals(1, cb.events.size());
        // An HTTP 502 gives exactly one event, failure type 0 with the status as its code; the
        // message text is not checked.
        assertTrue(cb.events.get(0).startsWith("fail:0:502:"));
    }

    @Test
    public void cachedAnswerIsDeliveredBeforeTheFreshOne() throws Exception {
        Recorder first = new Recorder();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder(dataRequest(4)).enableCache().build(), first);
        Session.await(() -> first.finished);
        assertEquals("[json, data:0:ok]", first.events.toString());

        Recorder second = new Recorder();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder(dataRequest(4)).enableCache().build(), second);
        Session.await(() -> second.finished);
        // The first cached call fills the cache. The second identical call reports the cached
        // Goods (goods4) before the json and data events of the fresh answer.
        assertEquals("[cache:goods4, json, data:0:ok]", second.events.toString());
    }

    @Test
    public void newnaPathIsChannelEncryptedWhenLoggedIn() throws Exception {
        client.setSession("user1", "tk", "a2");
        Recorder cb = new Recorder();
        ApiRequest request = new ApiRequest.Builder().url(server.url() + "/gw/generic/app/newna/m/info")
                .putUrlParam("page", 7).disableSign().build();
        new GatewayClient(context).sendRequest(request, cb);
        Session.await(() -> cb.finished);
        assertEquals("[json, data:0:ok]", cb.events.toString());
        // The newna path, sent logged in with signing disabled, must carry channelEncrypt "1". The
        // decoded bean must hold the page and the session user's name.
        assertEquals("1", new JSONObject(server.received("/gw/generic/app/newna/m/info").get(0).body).getString("channelEncrypt"));
        assertEquals(7, cb.data.page);
        assertEquals("user1", cb.data.name);
        assertNotNull(cb.data);
    }
}
