/*
 * Checks ApiRequest, which posts form parameters and reports each call as one Handler message. The
 * message's what tells success, failing data, an unreadable answer or a network error, and for the
 * first two obj holds the parsed JSON. A screen's failing code can also open a dialog whose
 * buttons follow the server's URLs, or fall back to a toast of the info text.
 */
package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.ActivityCenterActivity;
import com.jd.jr.nj.android.activity.PromotionNoteContentActivity;
import com.jd.jr.nj.stub.StubServer;

import java.net.ServerSocket;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The legacy form request: one Handler message per call, its what telling how the call ended. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Each call gets its own Handler on the main looper. The only message it receives goes into a
     * one-element array that the wait below can read.
     */
    private static Message send(String path) {
        Message[] got = {null};
        new ApiRequest.Builder().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a message once handleMessage returns, so a copy is kept
                // instead of the original.
                got[0] = Message.obtain(msg);
            }
        }).setUrl(path).setParams(Collections.singletonMap("phone", "13800000000")).send();
        Session.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void successAndFailingDataAndBadCode() throws Exception {
        Message ok = send("/gw/sendSms");
        assertEquals(ApiRequest.RESULT_SUCCESS, ok.what);
        assertEquals("验证码已发送", ((JSONObject) ok.obj).getString("info"));
        // The parameters travel as a form body, so the phone shows as phone=13800000000.
        assertEquals(true, server.received("/gw/sendSms").get(0).body.contains("phone=13800000000"));

        server.put("/gw/sendSms", "{\"res_code\":3000,\"info\":\"发送太频繁\"}");
        Message failing = send("/gw/sendSms");
        // A res_code that is not success still parses, so what is RESULT_FAILURE and obj carries
        // the code.
        assertEquals(ApiRequest.RESULT_FAILURE, failing.what);
        assertEquals(3000, ((JSONObject) failing.obj).getInt("res_code"));

        server.put("/gw/sendSms", "{\"httpStatus\":200,\"body\":{\"code\":5,\"msg\":\"系统维护中\"}}");
        // This answer has no top-level res_code, only a different envelope, so it is reported as
        // RESULT_PARSE_ERROR and not as a failure.
        assertEquals(ApiRequest.RESULT_PARSE_ERROR, send("/gw/sendSms").what);
    }

    @Test
    public void failingDataOfAScreenOpensTheDialogOfItsCode() {
        // Code 3202 opens a two-button dialog. btn and url drive the positive button, and btn_bak
        // and url_bak drive the negative one.
        server.put("/gw/promotion/des/detail", "{\"res_code\":3202,\"info\":\"请先签约\",\"btn\":\"去设置\",\"btn_bak\":\"看活动\","
                + "\"url\":\"native://settings\",\"url_bak\":\"native://activityCenter\"}");
        Activity note = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PromotionNoteContentActivity.class).putExtra("id", "1"));
        Session.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("看活动", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Session.await(() -> !dialog.isShowing());
        assertEquals(ActivityCenterActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());

        // With code 3000 there are no button fields, and the screen shows the info text as a toast
        // instead.
        server.put("/gw/promotion/des/detail", "{\"res_code\":3000,\"info\":\"说明已下架\"}");
        AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PromotionNoteContentActivity.class).putExtra("id", "1"));
        Session.await(() -> "说明已下架".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        int port;
        // The socket is opened only to get a free port and is closed at once, so nothing is
        // listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ApiConstants.API_BASE_URL = "http://127.0.0.1:" + port;
        // A refused connection ends as RESULT_NETWORK_ERROR.
        assertEquals(ApiRequest.RESULT_NETWORK_ERROR, send("/gw/sendSms").what);
    }
}
