package net.dalsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.RunPlace;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;
import com.wangyin.platform.CryptoUtils;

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
import java.util.function.Function;

import app.file.util.Md5Util;
import app.file.util.StringCipher;
import app.net.facade.AppClientApi;
import app.net.facade.ClientHub;
import network.request.interceptor.ApiRequest;

@RunWith(RobolectricTestRunner.class)
public class GatewayClientTest {

    static final String SIGN_KEY = "0123456789abcdef01234567";
    static final String NEW_SIGN_KEY = "76543210fedcba9876543210";
    static final String DATA_PATH = "/gw/generic/jrm/na/m/getData";

    public static class Goods {
        int page;
        String name;
    }

    interface Route {
        String answer(JSONObject request) throws Exception;
    }

    static Function<String, String> json(Route route) {
        return body -> {
            try {
                return route.answer(new JSONObject(body));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /** Records every event in order. */
    static class Recorder extends GatewayResponseCallback<Goods> {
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

        @Override
        public void onFinish(boolean fromCache) {
            finished = true;
        }
    }

    Context context;
    GatewayTestServer server;
    AppClientApi client;
    String serverAccessKey = "ak1";
    String serverSignKey = SIGN_KEY;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new GatewayTestServer();
        client = new AppClientApi(context);
        client.setGatewayUrl(server.base());
        client.setUserData(context, "{\"accessKey\":\"ak1\",\"signKey\":\"" + SIGN_KEY + "\",\"deviceSecret\":\"ds1\"}");
        ClientHub.setDelegate(client);
        GatewayClient.clearPendingRequests();
        GatewayClient.setEnabled(true);
        // The gateway: a stale access key gets code 6; otherwise reqData is decrypted with the sign key.
        server.routes.put(DATA_PATH, json(req -> {
            if (!serverAccessKey.equals(req.optString("accessKey"))) {
                return "{\"resultCode\":6,\"resultMsg\":\"key expired\"}";
            }
            JSONObject params = new JSONObject(StringCipher.decrypt(req.getString("reqData"), serverSignKey));
            JSONObject data = new JSONObject().put("page", params.getInt("page")).put("name", "goods" + params.getInt("page"));
            return new JSONObject().put("resultCode", 0).put("resultMsg", "ok")
                    .put("resultData", StringCipher.encrypt(data.toString(), serverSignKey)).toString();
        }));
    }

    @After
    public void tearDown() {
        server.stop();
        ClientHub.setDelegate(null);
    }

    ApiRequest dataRequest(int page) {
        return new ApiRequest.Builder().url(server.url(DATA_PATH)).putUrlParam("page", page).build();
    }

    @Test
    public void signedRequestComesBackAsBean() throws Exception {
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(3), cb);
        GatewayTestServer.await(() -> cb.finished);

        assertEquals("[json, data:0:ok]", cb.events.toString());
        assertEquals(3, cb.data.page);
        assertEquals("goods3", cb.data.name);

        JSONObject body = new JSONObject(server.bodies.get(0));
        assertEquals("ak1", body.getString("accessKey"));
        assertEquals(Md5Util.md5Hex("ak1_" + body.getString("reqData") + "_", "ds1"), body.getString("signature"));
        assertEquals("android", body.getString("clientType"));
        assertEquals("200", body.getString("version"));
        JSONObject signed = new JSONObject(StringCipher.decrypt(body.getString("reqData"), SIGN_KEY));
        assertEquals(3, signed.getInt("page"));
        assertEquals("android", signed.getString("clientType"));
        assertTrue(server.userAgents.get(0).startsWith(context.getPackageName() + "/"));
    }

    @Test
    public void requestSyncReturnsTheBean() throws Exception {
        GateWayResultBean[] bean = new GateWayResultBean[1];
        Thread t = new Thread(() -> bean[0] = new GatewayClient(context).requestSync(dataRequest(2), Goods.class));
        t.start();
        GatewayTestServer.await(() -> !t.isAlive());
        assertEquals(0, bean[0].getResultCode());
        assertEquals("goods2", ((Goods) bean[0].getResultObject()).name);
    }

    @Test
    public void staleKeyIsRefreshedAndTheRequestResent() throws Exception {
        client.setSession("user1", "tk", "a2");
        serverAccessKey = "ak2";
        serverSignKey = NEW_SIGN_KEY;
        server.routes.put("/gw/generic/base/na/m/getkey", json(req -> {
            assertEquals("user1", req.getString("pin"));
            assertEquals("ak1", req.getString("accesskey"));
            return "{\"resultCode\":0,\"resultData\":{\"accessKey\":\"ak2\",\"signKey\":\"" + NEW_SIGN_KEY + "\",\"deviceSecret\":\"ds2\"}}";
        }));

        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(5), cb);
        GatewayTestServer.await(() -> cb.finished);

        assertEquals("[json, data:0:ok]", cb.events.toString());
        assertEquals("goods5", cb.data.name);
        assertEquals("[" + DATA_PATH + ", /gw/generic/base/na/m/getkey, " + DATA_PATH + "]", server.paths.toString());
        assertEquals("ak2", ClientHub.getUuid());
        assertTrue(GatewayClient.isEnabled());
        assertTrue(GatewayClient.getPendingRequests().isEmpty());
    }

    @Test
    public void failedKeyRefreshFailsTheRequest() throws Exception {
        serverAccessKey = "ak2";
        server.routes.put("/gw/generic/base/newna/m/getkey", json(req -> "{\"resultCode\":1,\"resultMsg\":\"no\"}"));
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);
        GatewayTestServer.await(() -> cb.finished);
        assertEquals("[fail:1:6:key expired]", cb.events.toString());
        assertEquals("ak1", ClientHub.getUuid());
    }

    @Test
    public void code3ShowsTheMessageAndCode9EndsTheSession() throws Exception {
        client.setSession("user1", "tk", "a2");
        server.routes.put(DATA_PATH, json(req -> "{\"resultCode\":3,\"resultMsg\":\"busy\"}"));
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);
        GatewayTestServer.await(() -> cb.finished);
        assertEquals("[fail:1:3:busy]", cb.events.toString());
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        assertTrue(ClientHub.isLoggedIn(context));

        server.routes.put(DATA_PATH, json(req -> "{\"resultCode\":9,\"resultMsg\":\"login again\"}"));
        Recorder cb9 = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb9);
        GatewayTestServer.await(() -> cb9.finished);
        assertEquals("[fail:1:9:login again]", cb9.events.toString());
        assertFalse(ClientHub.isLoggedIn(context));
    }

    @Test
    public void gatewayHostIsRewrittenToItsHttpDnsAddress() throws Exception {
        client.setHostAddress("gateway.example", "127.0.0.1");
        String url = server.url(DATA_PATH).replace("127.0.0.1", "gateway.example");
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder().url(url).putUrlParam("page", 6)
                .setUserAgent("custom-ua").build(), cb);
        GatewayTestServer.await(() -> cb.finished);
        assertEquals("[json, data:0:ok]", cb.events.toString());
        assertEquals("gateway.example", network.request.interceptor.HostRewriteInterceptor.replacedHosts.get("127.0.0.1"));
        assertEquals("custom-ua", server.userAgents.get(0));
    }

    @Test
    public void offlineRequestWaitsForItsRetriesAndTellsTheUser() throws Exception {
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Recorder cb = new Recorder();
        long start = System.currentTimeMillis();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder(dataRequest(1)).setRetryCount(3).setRetryInterval(50).build(), cb);
        GatewayTestServer.await(() -> cb.finished);
        assertTrue(System.currentTimeMillis() - start >= 150);
        assertEquals(context.getString(com.jd.jrapp.library.network_v3.jrgetway.R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorFailsWithItsStatus() throws Exception {
        server.statuses.put(DATA_PATH, 502);
        Recorder cb = new Recorder();
        new GatewayClient(context).sendRequest(dataRequest(1), cb);
        GatewayTestServer.await(() -> cb.finished);
        assertEquals(1, cb.events.size());
        assertTrue(cb.events.get(0).startsWith("fail:0:502:"));
    }

    @Test
    public void cachedAnswerIsDeliveredBeforeTheFreshOne() throws Exception {
        Recorder first = new Recorder();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder(dataRequest(4)).enableCache().build(), first);
        GatewayTestServer.await(() -> first.finished);
        assertEquals("[json, data:0:ok]", first.events.toString());

        Recorder second = new Recorder();
        new GatewayClient(context).sendRequest(new ApiRequest.Builder(dataRequest(4)).enableCache().build(), second);
        GatewayTestServer.await(() -> second.finished);
        assertEquals("[cache:goods4, json, data:0:ok]", second.events.toString());
    }

    @Test
    public void newnaPathIsChannelEncryptedWhenLoggedIn() throws Exception {
        client.setSession("user1", "tk", "a2");
        CryptoUtils crypto = CryptoUtils.newInstance(context);
        server.routes.put("/gw/generic/app/newna/m/info", json(req -> {
            assertEquals("1", req.getString("channelEncrypt"));
            String plain = new String(crypto.decodeDataFromServer(req.getString("bodyEncrypt")), "UTF-8").substring(5);
            JSONObject params = new JSONObject(plain);
            String data = new JSONObject().put("page", params.getInt("page")).put("name", params.getString("pin")).toString();
            String cipher = new String(crypto.encodeDataToServer(data, 0), "UTF-8").substring(5);
            return new JSONObject().put("resultCode", 0).put("resultMsg", "ok").put("channelEncrypt", 1).put("resultData", cipher).toString();
        }));
        Recorder cb = new Recorder();
        ApiRequest request = new ApiRequest.Builder().url(server.url("/gw/generic/app/newna/m/info"))
                .putUrlParam("page", 7).disableSign().build();
        new GatewayClient(context).sendRequest(request, cb);
        GatewayTestServer.await(() -> cb.finished);
        assertEquals("[json, data:0:ok]", cb.events.toString());
        assertEquals(7, cb.data.page);
        assertEquals("user1", cb.data.name);
        assertNotNull(cb.data);
    }
}
