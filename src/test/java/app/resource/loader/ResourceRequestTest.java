package app.resource.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.dalsalio.GatewayTestServer;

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

    public static class Banner {
        String title;
        int count;
    }

    static final String PATH = "/gw/generic/app/newna/m/getReleaseData";

    Context context;
    GatewayTestServer server;
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new GatewayTestServer();
        AppClientApi client = new AppClientApi(context);
        client.setGatewayUrl(server.base());
        ClientHub.setDelegate(client);
    }

    @After
    public void tearDown() {
        server.stop();
        ClientHub.setDelegate(null);
    }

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
                                events.add("error " + reqCode + " " + stateCode + " " + errMsg);
                            }
                        }).build())
                .start();
    }

    @Test
    public void releaseDataComesBackAsTheCallbacksType() throws Exception {
        server.routes.put(PATH, body -> {
            try {
                JSONObject params = new JSONObject(new JSONObject(body).getString("bodyEncrypt"));
                JSONObject data = new JSONObject().put("title", params.getString("appCode") + "/" + params.getString("position"))
                        .put("count", params.getInt("type"));
                JSONObject release = new JSONObject().put("code", "00000").put("success", true).put("message", "").put("data", data);
                return new JSONObject().put("resultCode", 0).put("resultMsg", "ok").put("resultData", release).toString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        fetch();
        GatewayTestServer.await(() -> !events.isEmpty());
        assertEquals("[nj/home 7]", events.toString());
        JSONObject sent = new JSONObject(new JSONObject(server.bodies.get(0)).getString("bodyEncrypt"));
        assertEquals(300, sent.getInt("buildVersion"));
        assertEquals(context.getPackageName(), sent.getString("packageName"));
    }

    @Test
    public void refusedReleaseAndGatewayFailureEndInOnError() throws Exception {
        server.routes.put(PATH, body -> "{\"resultCode\":0,\"resultData\":{\"code\":\"10001\",\"success\":false}}");
        fetch();
        GatewayTestServer.await(() -> !events.isEmpty());
        assertEquals("error 101 -1 ", events.get(0));

        server.routes.put(PATH, body -> "{\"resultCode\":3,\"resultMsg\":\"busy\"}");
        fetch();
        GatewayTestServer.await(() -> events.size() == 2);
        assertEquals("error 1 3 busy", events.get(1));
    }
}
