/*
 * Runs the face-verification round trip end to end against the stub server. A WebActivity page's
 * IvepNative bridge starts IdentityLauncherActivity, whose policy request gets the stubbed reply.
 * Dismissing the resulting dialog loads the page's WebView with a call to the named JavaScript
 * callback, carrying the result JSON. setUp and tearDown bracket every test with one stub server,
 * and setUp hands the SDK's HTTP client the stub's URL before any screen opens.
 */
package com.jd.jr.nj.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.stub.StubServer;
import com.selroza.risk.identity.face.activity.FaceTestSupport;
import com.selroza.risk.identity.verify.activity.IdentityLauncherActivity;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A web page asks for identity verification through "IvepNative"; the SDK's result comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyBridgeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        JDCNHttpClient.setHost("https://identify.example", server.url());
        // Constructed only for its constructor's effect; the instance itself is dropped.
        new FaceTestSupport();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void pageRequestRunsTheLauncherAndItsResultIsCalledBackInThePage() throws Exception {
        // The stubbed policy reply carries code 1183 and a prompt message. The test later expects
        // this to surface as a dialog and a result code of 6.
        server.put("/f/aksPolicyConfig", "{\"httpStatus\":200,\"body\":{\"code\":1183,\"data\":{\"promptMsg\":\"设备存在风险\",\"extra\":{\"userId\":\"u1\"}}}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebActivity.class).putExtra("url", server.url() + "/h5/face.html")).setup().get();
        // The page's WebView is the first child of the R.id.webview container, not the container
        // itself.
        WebView inner = (WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);

        FaceVerifyBridge bridge = (FaceVerifyBridge) shadowOf(inner).getJavascriptInterface("IvepNative");
        bridge.callFaceVerify("{\"appName\":\"nj\",\"businessId\":\"biz1\",\"verifyToken\":\"vt1\",\"pin\":\"p1\"}", "ivepDone");
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(IdentityLauncherActivity.class.getName(), started.getComponent().getClassName());
        // The verifyToken field of the JSON argument is passed on as an intent extra.
        assertEquals("vt1", started.getStringExtra("verifyToken"));

        Robolectric.buildActivity(IdentityLauncherActivity.class, started).setup();
        Session.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog risk = ShadowDialog.getLatestDialog();
        risk.findViewById(com.selroza.risk.identity.face.R.id.vf_dialog_sure_know).performClick();

        String call = shadowOf(inner).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:window.ivepDone({"));
        // For a call like javascript:window.ivepDone({"code":6}), this keeps the text between the
        // first '(' and the final character, giving {"code":6}.
        JSONObject result = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
        assertEquals(6, result.getInt("code"));
        // Proves the token also reached the stub, in the first policy request body.
        assertTrue(server.received("/f/aksPolicyConfig").get(0).body.contains("vt1"));
    }
}
