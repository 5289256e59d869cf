/*
 * Starts the SDK through its launcher screen against a stub policy endpoint and checks where each
 * policy answer leads. The launcher sends the start parameters with its session ID. It then opens
 * the silent or the dialog face screen, runs an ID card OCR request first, or ends at once with
 * success. It can also end with an error code for a refusal, an invalid strategy or mode, a failed
 * answer or a denied camera. Each launch starts the SDK anew on the same host, so results from
 * several launches in one test pile up in one list in order.
 */
package com.selroza.risk.identity.verify.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.TextView;

import com.jd.jr.nj.android.Session;
import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.activity.FaceTestSupport;
import com.selroza.risk.identity.face.activity.VerityFaceDialogActivity;
import com.selroza.risk.identity.face.activity.VerityFaceInvisibleActivity;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.view.VerityFaceDialog;
import com.jd.jr.nj.stub.StubServer;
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

@RunWith(RobolectricTestRunner.class)
public class IdentityLauncherActivityTest {

    /**
     * verifyToken, appAuthorityKey and pin are checked later in what the launcher sends; pin p3 is
     * not the pin that reaches OCR.
     */
    private static final String PARAMS = "{\"appName\":\"nj\",\"appAuthorityKey\":\"k1\",\"businessId\":\"biz1\",\"verifyToken\":\"vt3\",\"pin\":\"p3\"}";

    private StubServer server;
    private FaceTestSupport support;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        JDCNHttpClient.setHost("https://identify.example", server.url());
        support = new FaceTestSupport();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Builds a code-0 policy answer that always carries userId u3 and a retry count of 2; for
     * example, policy("1", "2") yields sdk_verification_strategy 1 and authentication_mode 2.
     */
    private static String policy(String strategy, String mode) {
        return "{\"code\":0,\"data\":{\"allInOneVersion\":\"3\",\"extra\":{\"userId\":\"u3\"},\"verificationSdk\":{\"config\":"
                + "{\"sdk_verification_strategy\":\"" + strategy + "\",\"authentication_mode\":\"" + mode + "\",\"sdk_verification_retry_count\":\"2\"}}}}";
    }

    /** Starts the SDK with camera permission and waits for the launcher to act on the policy. */
    private IdentityLauncherActivity launch(String policyAnswer) {
        // The stub answer and the camera grant are set before the launcher is built.
        server.put("/f/aksPolicyConfig", "{\"httpStatus\":200,\"body\":" + policyAnswer + "}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = support.start(host, PARAMS);
        // Remembering the dialog shown before this launch lets the await below tell a new dialog
        // apart from one an earlier launch left.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        IdentityLauncherActivity launcher = Robolectric.buildActivity(IdentityLauncherActivity.class, intent).setup().get();
        // Either the launcher finishes after opening the next screen or ending the SDK, or it
        // stays up behind a new dialog.
        await(() -> launcher.isFinishing() || ShadowDialog.getLatestDialog() != shown);
        return launcher;
    }

    @Test
    public void thePolicyRoutesToTheSilentFaceCheck() throws Exception {
        IdentityLauncherActivity launcher = launch(policy("1", "2"));

        // Strategy 1 with mode 2 picks the silent screen, and the policy's extra userId travels
        // with it.
        Intent face = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VerityFaceInvisibleActivity.class.getName(), face.getComponent().getClassName());
        PolicyConfigForServer policy = (PolicyConfigForServer) face.getSerializableExtra("PolicyConfigForServer");
        assertEquals("u3", policy.extra.userId);
        IdentitySdkParams params = (IdentitySdkParams) face.getSerializableExtra("IdentitySdkParams");
        // The policy request carries verifyToken and appAuthorityKey from the start JSON and the
        // session ID the parameters hold.
        JSONObject sent = new JSONObject(server.received("/f/aksPolicyConfig").get(0).body);
        assertEquals("vt3", sent.getString("verifyToken"));
        assertEquals("k1", sent.getString("appAuthorityKey"));
        assertEquals(params.getSessionId(), sent.getString("sessionId"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void ocrGetsTheSessionAndItsTokenReachesTheFaceCheck() throws Exception {
        IdentityLauncherActivity launcher = launch(policy("3", "1"));

        // The OCR request wraps its payload as Base64 of UTF-8 JSON under data, so the body is
        // parsed, decoded and parsed again.
        JSONObject ocr = new JSONObject(new String(Base64.decode(new JSONObject(
                server.received("/f/aksIdCardOCR").get(0).body).getString("data"), Base64.DEFAULT), "UTF-8"));
        assertEquals(FaceTestSupport.params().getSessionId(), ocr.getString("sessionId"));
        // The OCR pin is the policy's userId u3, not the pin p3 given at start.
        assertEquals("u3", ocr.getString("pin"));
        Intent face = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VerityFaceDialogActivity.class.getName(), face.getComponent().getClassName());
        // The idCardToken sent to OCR is the one the dialog screen receives, and the retry count
        // of 2 is passed through unchanged.
        assertEquals(ocr.getString("idCardToken"), ((IdentitySdkParams) face.getSerializableExtra("IdentitySdkParams")).getIdCardToken());
        assertEquals("2", ((PolicyConfigForServer) face.getSerializableExtra("PolicyConfigForServer")).verificationSdk.config.sdk_verification_retry_count);

        // Strategy 2 with an empty mode ends the SDK at once with 0 ok. This is the first result,
        // since the earlier launch handed over to a face screen without ending.
        launch(policy("2", ""));
        assertEquals("0 ok", support.results.get(0));
    }

    @Test
    public void refusalsEndTheSdkWithTheirCodes() {
        // A code-1183 answer shows its promptMsg in a one-button dialog; acknowledging it reports
        // code 6 with the SDK's own message, not the promptMsg.
        launch("{\"code\":1183,\"data\":{\"promptMsg\":\"设备存在风险\",\"extra\":{\"userId\":\"u3\"}}}");
        VerityFaceDialog dialog = (VerityFaceDialog) ShadowDialog.getLatestDialog();
        assertEquals("设备存在风险", ((TextView) dialog.findViewById(R.id.vf_dialog_message)).getText().toString());
        dialog.findViewById(R.id.vf_dialog_sure_know).performClick();

        // An invalid strategy and an invalid mode end the SDK with codes 5 and 2, naming the
        // field. A non-zero code with no data gives code 2 and an empty message.
        launch(policy("9", "1"));
        launch(policy("1", "7"));
        launch("{\"code\":5}");
        // An HTTP 500 answer is set, but the camera is denied before the launcher is built. The
        // launcher requests the permission, and the denial, delivered by hand with its request
        // code, ends the SDK with code 4.
        server.put("/f/aksPolicyConfig", "{\"httpStatus\":500}");
        Intent intent = support.start(host, PARAMS);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        IdentityLauncherActivity denied = Robolectric.buildActivity(IdentityLauncherActivity.class, intent).setup().get();
        denied.onRequestPermissionsResult(IdentityLauncherActivity.TAKE_PHOTO_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("6 环境存在风险", support.results.get(0));
        assertEquals("5 参数不合法 ：sdk_verification_strategy = 9", support.results.get(1));
        assertEquals("2 参数不合法 ：authentication_mode = 7", support.results.get(2));
        assertEquals("2 ", support.results.get(3));
        assertEquals("4 没有相机权限", support.results.get(4));
        assertNotNull(shadowOf(denied).getLastRequestedPermission());
    }
}
