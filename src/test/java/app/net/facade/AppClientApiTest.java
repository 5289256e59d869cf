/*
 * Integration test against a local stub server. It checks that the gateway address stored in
 * AppClientApi's preferences is what ClientHub reports, and that a resource request made through
 * that path returns a parsed result to its callback.
 */
package app.net.facade;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.resource.loader.ResourceCallback;
import app.resource.loader.ResourceRequest;
import app.resource.loader.ResourceSpec;

/** The ClientApi that NjApplication creates and hands to ClientHub serves the gateway calls from its settings. */
@RunWith(RobolectricTestRunner.class)
public class AppClientApiTest {

    /**
     * Target type for the resource callback; its title and count fields are read by the test after
     * parsing.
     */
    public static class Banner {
        String title;
        int count;
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Session.start gives a running stub server; tearDown stops it after each test.
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void theAppsDelegateTakesTheGatewaySettingAndTheCallComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the stub's address as the gateway setting, then asserts that ClientHub reads back
        // the same value.
        context.getSharedPreferences(AppClientApi.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppClientApi.KEY_GATEWAY_URL, server.url()).commit();
        assertEquals(server.url(), ClientHub.getGatewayUrl());

        List<String> events = new CopyOnWriteArrayList<>();
        // Requests resource type 7 for position "home" under app code "nj"; both callbacks record
        // into events, and a failure records "error <state>".
        new ResourceRequest(context).setAppCode("nj").setResources(new ResourceSpec.Builder().setType(7)
                .putParam("position", "home").setCallback(new ResourceCallback<Banner>() {
                    @Override
                    public void onSuccess(Banner banner) {
                        events.add(banner.title + " " + banner.count);
                    }

                    @Override
                    public void onError(int reqCode, int stateCode, String errMsg, Exception e) {
                        events.add("error " + stateCode);
                    }
                }).build()).start();
        // The callback runs on another thread, so the test waits until an event arrives and the
        // list is a CopyOnWriteArrayList.
        Session.await(() -> !events.isEmpty());
        // The expected text is the stub's reply for this request; an error entry would fail this
        // assertion.
        assertEquals("[nj/home 7]", events.toString());
    }
}
