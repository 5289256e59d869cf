/*
 * Drives the face screen that shows its steps as dialogs through whole sessions against a stub
 * server. The SDK is started on a plain host so its parameters exist, and the screen is opened
 * with a fixed policy. Synthetic camera frames then carry it through a still phase and one action
 * before the verify request goes out. The tests check the request body, the result handed to the
 * caller, and the dialogs for server refusals, a timeout and a face leaving the frame. Results
 * pile up in one list across every screen opened within a test.
 */
package com.selroza.risk.identity.face.activity;

import static com.jd.jr.nj.android.Session.await;
import static com.selroza.risk.identity.face.activity.FaceTestSupport.camera;
import static com.selroza.risk.identity.face.activity.FaceTestSupport.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VerityFaceDialogActivityTest {

    /**
     * One retry, a help link, and a single action with its own timeout; the retry count of 1 is
     * what the later tests spend on one retry.
     */
    private static final String POLICY = "{\"allInOneVersion\":\"3\",\"verificationSdk\":{\"config\":{\"sdk_verification_retry_count\":\"1\",\"sdk_face_identify_strategy\":\"2\","
            + "\"new_guide_link\":\"https://help.example/faq\"}},"
            + "\"faceSdk\":{\"config\":{\"face_action_rules\":[{\"face_actions\":[\"1002\"]}],\"face_action_timeout_1002\":\"8\"}}}";

    private StubServer server;
    private FaceTestSupport support;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // From here on, requests for the identify host go to the stub; it is redirected before the
        // SDK is started.
        JDCNHttpClient.setHost("https://identify.example", server.url());
        support = new FaceTestSupport();
        // Starting the SDK on a host stores the parameters that params() reads later; the face
        // screens are then opened directly rather than through the launcher.
        host = support.startedHost("{\"appName\":\"nj\",\"businessId\":\"biz1\",\"verifyToken\":\"vt1\"}");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Kept across calls to open so that a second screen in one test can first tear down the one
     * before it.
     */
    private ActivityController<VerityFaceDialogActivity> controller;

    private VerityFaceDialogActivity open() {
        // Pausing, stopping and destroying the earlier screen leaves only one face screen alive
        // when a test opens a second.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Intent intent = new Intent(host, VerityFaceDialogActivity.class);
        // These extra keys must match what the activity reads; the policy and the parameters
        // travel as Serializable objects.
        intent.putExtra("PolicyConfigForServer", FaceTestSupport.policy(POLICY));
        intent.putExtra("IdentitySdkParams", FaceTestSupport.params());
        controller = Robolectric.buildActivity(VerityFaceDialogActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Casts the newest dialog Robolectric recorded, so it throws if that dialog is of another kind
     * and returns null if none was shown.
     */
    private static VerityFaceDialog dialog() {
        return (VerityFaceDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The config frame, the still phase, then the blink action, then the verify request. */
    private static void passLiveness(Activity activity) {
        // Five frames at luma 120 cover the configuration frame and the still phase. The await
        // holds until the blink prompt appears, and two more frames finish the action and let the
        // verify request go out.
        Camera camera = camera(activity);
        feed(camera, 120, 5);
        await(() -> "请眨眨眼".equals(text(activity, R.id.detect_tips_txtId)));
        assertEquals("刷脸认证中(2/2)", text(activity, R.id.detect_step_txtId));
        feed(camera, 120, 2);
    }

    @Test
    public void passingTheActionsAndTheServerEndsVerified() throws Exception {
        VerityFaceDialogActivity activity = open();
        // Two steps are counted: the still phase and the one action.
        assertEquals("刷脸认证中(1/2)", text(activity, R.id.detect_step_txtId));

        passLiveness(activity);

        // No answer is put for the verify path, so the stub's default reply applies; the first
        // result to arrive marks the end of the session.
        await(() -> !support.results.isEmpty());
        JSONObject sent = new JSONObject(server.received("/f/aksFaceVerify").get(0).body);
        // Two face images are sent, and the token is the verifyToken from the start JSON.
        assertEquals(2, sent.getJSONArray("faceData").length());
        assertEquals("vt1", sent.getString("token"));
        assertEquals("0 verity Success", support.results.get(0));
        assertEquals("0", new JSONObject(support.resultJsons.get(0)).getString("serverCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverRefusalsShowTheirDialogs() throws Exception {
        // A refusal whose body carries data.promptMsg shows that text with a help button and a
        // cancel button.
        server.put("/f/aksFaceVerify", "{\"httpStatus\":200,\"body\":{\"code\":1103,\"data\":{\"promptMsg\":\"光线不足\"}}}");
        VerityFaceDialogActivity activity = open();
        passLiveness(activity);
        await(() -> ShadowDialog.getLatestDialog() != null && dialog().isShowing());
        assertEquals("光线不足", dialogText(R.id.vf_dialog_message));
        assertEquals("更多信息", dialogText(R.id.vf_dialog_positive));
        dialog().findViewById(R.id.vf_dialog_positive).performClick();
        // The help button opens the FAQ screen with the policy's new_guide_link, and the same
        // dialog stays up for the cancel click that follows.
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyFAQWebActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://help.example/faq", faq.getStringExtra("url"));

        dialog().findViewById(R.id.vf_dialog_negtive).performClick();
        // Cancelling ends the SDK with code 3, the first result of this test.
        assertEquals("3 user cancel", support.results.get(0));

        // A second refusal that carries only msg gets a single acknowledge button. Its result
        // lands at index 1 because the list still holds the first screen's result.
        server.put("/f/aksFaceVerify", "{\"httpStatus\":200,\"body\":{\"code\":1183,\"msg\":\"环境异常\"}}");
        VerityFaceDialogActivity second = open();
        passLiveness(second);
        await(() -> dialog().isShowing() && "环境异常".equals(dialogText(R.id.vf_dialog_message)));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.vf_dialog_sure_know).getVisibility());
        dialog().findViewById(R.id.vf_dialog_sure_know).performClick();
        assertEquals("1 环境异常", support.results.get(1));
        // The server's code is passed back in the callback JSON as serverCode, here 1183.
        assertEquals("1183", new JSONObject(support.resultJsons.get(1)).getString("serverCode"));
    }

    @Test
    public void aRetryAfterARefusalSendsANewVerify() {
        // Code 7 answers both verify requests, so each attempt ends in a refusal dialog.
        server.put("/f/aksFaceVerify", "{\"httpStatus\":200,\"body\":{\"code\":7,\"msg\":\"不是本人\"}}");
        VerityFaceDialogActivity activity = open();
        passLiveness(activity);
        await(() -> ShadowDialog.getLatestDialog() != null && dialog().isShowing());
        VerityFaceDialog first = dialog();
        // The positive button retries on the same screen, so passLiveness runs again without
        // reopening.
        first.findViewById(R.id.vf_dialog_positive).performClick();

        passLiveness(activity);
        // Comparing against the first dialog instance makes the await wait for a new refusal
        // rather than the one already shown.
        await(() -> dialog() != first && dialog().isShowing());
        assertEquals(2, server.received("/f/aksFaceVerify").size());
    }

    @Test
    public void timeoutAndFaceLossOfferRetriesWhileTheyLast() {
        VerityFaceDialogActivity activity = open();
        // Eleven seconds of main-looper time pass with no frames fed, which raises the timeout
        // dialog with its two buttons.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals("刷脸超时，请再试一次", dialogText(R.id.vf_dialog_message));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.vf_dialog_two_buttons).getVisibility());

        dialog().findViewById(R.id.vf_dialog_positive).performClick();
        Camera camera = camera(activity);
        // Four bright frames, then one at luma 5, make the face vanish mid-session. With the
        // policy's one retry spent, the face-loss dialog offers only acknowledgement.
        feed(camera, 120, 4);
        feed(camera, 5, 1);
        await(() -> dialog() != null && dialog().isShowing());
        assertEquals("人脸出框，请重试", dialogText(R.id.vf_dialog_message));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.vf_dialog_sure_know).getVisibility());
    }
}
