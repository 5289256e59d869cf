/*
 * Tests NetworkWrapper against a local stub server in asynchronous, synchronous and blocking
 * modes. Each test starts a fresh server in setUp and stops it in tearDown.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jd.jr.nj.android.Session;
import com.jd.jrapp.library.libnetworkbase.ICall;
import com.jd.jrapp.library.libnetworkbase.IJRResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import com.jd.jr.nj.stub.StubServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class NetworkWrapperTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void asyncRequestAnswersThroughTheCallback() throws Exception {
        // Slot 0 holds a successful body and slot 1 a failure; the test polls each slot until it
        // is filled.
        String[] result = new String[2];
        IJRResponseCallback cb = new IJRResponseCallback() {
            @Override
            public void onFailure(ICall call, int code, String message, Exception e) {
                result[1] = "fail " + code;
            }

            @Override
            public void onResponse(ICall call, JRResponse response) throws IOException {
                result[0] = response.body().getString();
            }
        };
        NetworkWrapper wrapper = new NetworkWrapper(RuntimeEnvironment.getApplication());
        // The known path must answer through onResponse with the stub's JSON body.
        wrapper.sendRequest(new JRRequest.Builder().url(server.url() + "/ex5Switch").build(), cb);
        Session.await(() -> result[0] != null);
        assertEquals("{\"code\":\"0000\",\"data\":\"3\"}", result[0]);

        // An unknown path must arrive at onFailure with code 404, not at onResponse.
        wrapper.sendRequest(new JRRequest.Builder().url(server.url() + "/missing").build(), cb);
        Session.await(() -> result[1] != null);
        assertEquals("fail 404", result[1]);
    }

    @Test
    public void syncAndBlockingRequests() throws Exception {
        NetworkWrapper<JRResponse> wrapper = new NetworkWrapper<>(RuntimeEnvironment.getApplication());
        JRResponse sync = wrapper.sendSyncRequest(new JRRequest.Builder().url(server.url() + "/ex5Switch").build());
        assertEquals(200, sync.code());
        assertEquals("{\"code\":\"0000\",\"data\":\"3\"}", sync.body().getString());

        // The blocking call returns a 404 response rather than null or an exception.
        JRResponse blocking = wrapper.sendBlockingRequest(new JRRequest.Builder().url(server.url() + "/missing").build());
        assertEquals(404, blocking.code());

        server.stop();
        // With the server stopped, the synchronous call fails to connect and must return null.
        assertNull(wrapper.sendSyncRequest(new JRRequest.Builder().url(server.url() + "/ex5Switch").build()));
    }
}
