/*
 * Sends router parameters through JsProtocolBridge to services registered with JsDispatcher and
 * collects what comes back. Text answers and JSON answers are both stored as strings, in arrival
 * order.
 */
package jsbridge;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jingdong.common.web.IRouterParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jsbridge.dispatch.JsDispatcher;

@RunWith(RobolectricTestRunner.class)
public class JsProtocolBridgeTest {

    final List<Object> answers = new ArrayList<>();

    IRouterParams params(String param) {
        return new IRouterParams() {
            @Override
            public String getRouterParam() {
                return param;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void onCallBack(String result) {
                answers.add(result);
            }

            @Override
            public void onCallBack(JSONObject result) {
                answers.add(result.toString());
            }
        };
    }

    @After
    public void tearDown() {
        // The dispatcher's registry outlives the test, so echo is removed to keep it out of other
        // tests.
        JsDispatcher.unregister("echo");
    }

    @Test
    public void routerParamReachesTheServiceAndItsJsonComesBack() throws Exception {
        // The echo service answers with code 0 and the text field taken from the parsed router
        // parameter.
        JsDispatcher.register("echo", (context, json, callback) -> {
            try {
                callback.onResult(new JSONObject().put("code", 0).put("text", json.getString("text")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Answers are read right after these calls without waiting, so each callback must have run
        // by then. An unknown service gets a JSON answer with code -1, and an empty parameter gets
        // a plain text message.
        JsProtocolBridge.callProtocol(params("{\"service\":\"echo\",\"text\":\"hello\"}"));
        JsProtocolBridge.callProtocol(params("{\"service\":\"none\"}"));
        JsProtocolBridge.callProtocol(params(""));

        // The strings are compared exactly, so the key order of the answer counts.
        assertEquals("{\"code\":0,\"text\":\"hello\"}", answers.get(0));
        assertEquals(-1, new JSONObject((String) answers.get(1)).getInt("code"));
        assertEquals("context == null || paramStr == null", answers.get(2));
    }
}
