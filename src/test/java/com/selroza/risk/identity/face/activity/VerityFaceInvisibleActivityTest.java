/*
 * Runs the silent face screen against a stub server that answers for both the identify and the
 * face gateway hosts. The SDK is started on a plain host with a pin, the screen is opened with a
 * policy given per test, and synthetic camera frames drive it to the verify request. One test
 * checks the thumbnail report and a passing verify. The other spends the policy's retries on
 * refusals until the final result reaches the caller.
 */
package com.selroza.risk.identity.face.activity;

import static com.jd.jr.nj.android.Session.await;
import static com.selroza.risk.identity.face.activity.FaceTestSupport.camera;
import static com.selroza.risk.identity.face.activity.FaceTestSupport.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Base64;
import android.widget.TextView;

import com.jd.jr.nj.android.Session;
import com.selroza.risk.identity.face.R;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VerityFaceInvisibleActivityTest {

    private StubServer server;
    private FaceTestSupport support;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        JDCNHttpClient.setHost("https://identify.example", server.url());
        JDCNHttpClient.setHost("https://facegw.example", server.url());
        support = new FaceTestSupport();
        // The pin p1 is what later appears as userId in the thumbnail report.
        host = support.startedHost("{\"appName\":\"nj\",\"businessId\":\"biz1\",\"verifyToken\":\"vt2\",\"pin\":\"p1\"}");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    private VerityFaceInvisibleActivity open(String policy) {
        Intent intent = new Intent(host, VerityFaceInvisibleActivity.class);
        intent.putExtra("PolicyConfigForServer", FaceTestSupport.policy(policy));
        intent.putExtra("IdentitySdkParams", FaceTestSupport.params());
        return Robolectric.buildActivity(VerityFaceInvisibleActivity.class, intent).setup().get();
    }

    @Test
    public void aStillFacePassesAndUploadsThumbnails() throws Exception {
        // Reporting is on with an interval of 1, so the very first frame already produces an
        // upload.
        VerityFaceInvisibleActivity activity = open("{\"verificationSdk\":{\"config\":{\"sdk_verification_report_enable\":true,"
                + "\"sdk_verification_report_thumbnail_interval\":\"1\",\"imageCrcFlag\":\"true\"}}}");
        Camera camera = camera(activity);

        // The upload is read without awaiting, so it must reach the stub during feed's pauses; its
        // imgBase64 must decode to some bytes.
        feed(camera, 120, 1);
        JSONObject thumbnail = new JSONObject(server.received("/record/uploadVerifyRecord").get(0).body);
        JSONObject item = thumbnail.getJSONArray("flowList").getJSONObject(0);
        byte[] jpeg = Base64.decode(item.getString("imgBase64"), Base64.DEFAULT);
        assertTrue(jpeg.length > 0);
        assertEquals("p1", item.getString("userId"));

        // Three more frames finish the check. Here faceData holds a single image, against the two
        // the dialog screen sends.
        feed(camera, 120, 3);
        await(() -> !support.results.isEmpty());
        assertEquals("0 verity Success", support.results.get(0));
        JSONObject sent = new JSONObject(server.received("/f/aksFaceVerify").get(0).body);
        assertEquals(1, sent.getJSONArray("faceData").length());
        assertNotNull(sent.getString("securityCode"));
        // On success the screen's status text switches to its verified message.
        assertEquals("验证成功", ((TextView) activity.findViewById(R.id.vf_check_text)).getText().toString());
    }

    @Test
    public void aFailedVerifyOffersRetriesUntilTheyRunOut() {
        // Both verify attempts get code 7, and a retry count of 1 allows exactly one retry.
        server.put("/f/aksFaceVerify", "{\"httpStatus\":200,\"body\":{\"code\":7,\"msg\":\"不是本人\"}}");
        VerityFaceInvisibleActivity activity = open("{\"verificationSdk\":{\"config\":{\"sdk_verification_retry_count\":\"1\"}}}");
        feed(camera(activity), 120, 4);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        VerityFaceDialog dialog = (VerityFaceDialog) ShadowDialog.getLatestDialog();
        assertEquals("不是本人", ((TextView) dialog.findViewById(R.id.vf_dialog_message)).getText().toString());
        dialog.findViewById(R.id.vf_dialog_positive).performClick();

        // Four frames run the retried session, and the await waits for a dialog other than the
        // first one.
        feed(camera(activity), 120, 4);
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        VerityFaceDialog last = (VerityFaceDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, server.received("/f/aksFaceVerify").size());
        // The last dialog only acknowledges; clicking it ends the SDK with code 1 and the server's
        // message.
        last.findViewById(R.id.vf_dialog_sure_know).performClick();
        assertEquals("1 不是本人", support.results.get(0));
        // The regex keeps only the digits after serverCode. If the key were absent, replaceAll
        // would return the whole JSON and the assertion would fail, and since . does not match
        // line breaks, the JSON must be on one line.
        assertEquals("7", support.resultJsons.get(0).replaceAll(".*\"serverCode\":\"(\\d+)\".*", "$1"));
    }
}
