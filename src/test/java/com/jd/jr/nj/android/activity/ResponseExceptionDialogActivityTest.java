/*
 * Robolectric tests make the notice list request answer with a business error from a stub server,
 * and check that this opens the error dialog screen. dialogScreen opens the list and returns the
 * dialog screen it started. tap presses an AlertDialog button and runs the main looper so the
 * click's effects land before the asserts. With two buttons each one routes to its own link and
 * closes the screen; with one button the screen just closes even though a url is given.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A business error of a list request opens the error dialog screen; its buttons route or just close it. */
@RunWith(RobolectricTestRunner.class)
public class ResponseExceptionDialogActivityTest {

    /**
     * A new server comes from setUp for each test, so a put in one test never reaches another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** Opens the notice list with the given answer and then the dialog screen its request started. */
    private Activity dialogScreen(String answer) {
        // The answer has to be in place before the list screen opens, because its first request
        // reads it.
        server.put("/gw/notice/list", answer);
        Activity notices = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class));
        // peekNextStartedActivity waits without removing the intent, so AppRunner.next can still
        // take it on the next line.
        Session.await(() -> shadowOf(notices).peekNextStartedActivity() != null);
        Activity screen = AppRunner.next(notices);
        assertTrue(screen instanceof ResponseExceptionDialogActivity);
        return screen;
    }

    private static AlertDialog dialog() {
        // Fails with ClassCastException if the latest dialog is not an AndroidX AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper runs the work posted by the click before the test checks what was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoButtonsRouteToTheirLinksAndClose() {
        // The taps below show btn as the positive button going to url and btn_bak as the negative
        // button going to url_bak.
        String answer = "{\"res_code\":3202,\"info\":\"额度不足\",\"btn\":\"去设置\",\"btn_bak\":\"看活动\","
                + "\"url\":\"native://settings\",\"url_bak\":\"native://activityCenter\"}";
        Activity screen = dialogScreen(answer);
        assertTrue(AppRunner.texts(dialog()).containsAll(java.util.Arrays.asList("额度不足", "去设置", "看活动")));
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ActivityCenterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A second dialog screen is needed because the first is already finishing; the stub still
        // returns the same answer.
        Activity again = dialogScreen(answer);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void oneButtonCodeOnlyCloses() {
        // Code 3101 with one button: the positive button closes the screen and starts nothing,
        // even though a url is present.
        Activity screen = dialogScreen("{\"res_code\":3101,\"info\":\"账户已冻结\",\"btn\":\"知道了\",\"url\":\"native://settings\"}");
        assertTrue(AppRunner.texts(dialog()).contains("账户已冻结"));
        tap(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
