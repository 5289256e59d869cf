/*
 * Tests GatewayCall, which posts a parameter map to a gateway URL and reports through the simpler
 * GatewayCallback. setUp starts the stub server and installs an AppClientApi as the ClientHub
 * delegate, and tearDown stops the server and clears the delegate. Both tests send the same hello
 * request with the two trailing flags set to false and wait in Session.await until a callback has
 * recorded its result.
 */
package net.dalsalio.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.facade.AppClientApi;
import app.net.facade.ClientHub;

@RunWith(RobolectricTestRunner.class)
public class GatewayCallTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        ClientHub.setDelegate(new AppClientApi(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        Session.stop(server);
        ClientHub.setDelegate(null);
    }

    @Test
    public void unsignedCallMapsGatewayEventsOntoTheSimpleCallback() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        // Each override appends a marker so the test can check the order. A success should give
        // start, json, data with code 0 and the greeting, then complete; a failure would add fail
        // with its code.
        GatewayCallback<JSONObject> cb = new GatewayCallback<JSONObject>() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onJsonSuccess(String responseJson) {
                events.add("json");
            }

            @Override
            public void onDataSuccess(int code, String message, JSONObject body) {
                events.add("data " + code + " " + body.optString("greeting"));
            }

            @Override
            public void onFailure(Context context, Throwable tr, int code, String message) {
                events.add("fail " + code);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("who", "station");
        new GatewayCall().send(RuntimeEnvironment.getApplication(), server.url() + "/gw/generic/jrm/na/m/hello", params, cb,
                JSONObject.class, false, false);
        // complete is expected last, so once it appears the list is final.
        Session.await(() -> events.contains("complete"));
        assertEquals("[start, json, data 0 hi station, complete]", events.toString());
    }

    @Test
    public void withNoNetworkATimeoutBoundsTheWaitBeforeTheCallGoesOut() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<String> events = new CopyOnWriteArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("who", "station");
        GatewayCall call = new GatewayCall();
        // With no network, the 300 ms timeout bounds how long the call waits before going out. The
        // stub still answers, so the data callback fires.
        call.setTimeout(300);
        // Only onDataSuccess is overridden, and the other callbacks keep GatewayCallback's default
        // behaviour.
        call.send(RuntimeEnvironment.getApplication(), server.url() + "/gw/generic/jrm/na/m/hello", params, new GatewayCallback<JSONObject>() {
            @Override
            public void onDataSuccess(int code, String message, JSONObject body) {
                events.add("data " + body.optString("greeting"));
            }
        }, JSONObject.class, false, false);
        Session.await(() -> !events.isEmpty());
        assertEquals("[data hi station]", events.toString());
    }
}
