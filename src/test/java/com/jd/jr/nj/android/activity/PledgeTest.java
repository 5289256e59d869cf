/*
 * Robolectric tests drive the pledge gate that the mine tab's item opens, against a stub server
 * started before each test and stopped after it. The helpers build on one another: openGate opens
 * the gate, position waits until the pledged position has loaded, and xjkPage, openFromPosition
 * and pledge click onward from there. Each test then checks the next started activity, the form
 * bodies the stub server recorded, or the texts on screen. Some tests replace a stub answer with
 * server.put, which has to happen before the screen that makes the request is opened.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.widget.NativeJsBridge;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pledge gate and the pledge statements it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PledgeTest {

    /**
     * Replaced in setUp for each test, so requests recorded by one test never show up in another.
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

    /** The mine tab's 开店宝 item (native://openStoreTreasure). */
    private Activity openGate() {
        return MainScreen.mineMenu("station01", "123456", "开店宝", CheckPledgedActivity.class);
    }

    /** The gate once the pledged user's position has loaded (1200.00 shows). */
    private Activity position() {
        Activity gate = openGate();
        // Polls until 1200.00 shows, so callers only get the gate after its position request has
        // answered and filled the rows they click.
        Session.await(() -> AppRunner.texts(gate).contains("1200.00"));
        return gate;
    }

    /** The position's 小金库 row opens its web page. */
    private WebActivity xjkPage() {
        Activity gate = position();
        gate.findViewById(R.id.layout_kdb_position_xjk).performClick();
        // The intent the gate started for WebActivity is launched here, so the test holds a live
        // page to attach a NativeJsBridge to.
        return (WebActivity) AppRunner.open(MainScreen.started(gate, WebActivity.class));
    }

    /**
     * Returns the class name of the activity the click started; getNextStartedActivity removes
     * that intent, so a second tap on the same screen reads the intent of the second click.
     */
    private static String tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pledgedUserSeesPositionAndStatementsGoBackToIt() {
        Activity gate = openGate();
        // This test waits for 5000.00 instead of going through position(), which waits for
        // 1200.00.
        Session.await(() -> AppRunner.texts(gate).contains("5000.00"));

        gate.findViewById(R.id.tv_kdb_position_operation_statements).performClick();
        Activity statements = AppRunner.next(gate);
        Session.await(() -> AppRunner.texts(statements).contains("1000.00"));
        // Only the first request on the statements path is checked, and its body must carry
        // page_size=20.
        assertTrue(server.received("/gw/kdb/xjk/pledge").get(0).body.contains("page_size=20"));

        // Back is delivered straight to onKeyDown, and the statements screen is expected to both
        // finish and restart the gate.
        statements.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(statements.isFinishing());
        Intent back = shadowOf(statements).getNextStartedActivity();
        assertEquals(CheckPledgedActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so the back intent returns to the existing gate
        // rather than stacking a new one on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void positionRowsLeadToPledgeUnfreezeAndGoods() {
        Activity gate = position();
        assertEquals(PledgeActivity.class.getName(), tap(gate, R.id.tv_kdb_position_increase_limit));
        assertEquals(UnfreezeActivity.class.getName(), tap(gate, R.id.tv_kdb_position_freeze));
        gate.findViewById(R.id.tv_kdb_position_view_goods).performClick();
        // With 0 as the default, a missing switch_tab extra fails this check, and any value other
        // than 3 fails it too.
        assertEquals(3, shadowOf(gate).getNextStartedActivity().getIntExtra("switch_tab", 0));
    }

    @Test
    public void xjkPageOpensThePledgeResultScreensItNames() {
        WebActivity page = xjkPage();
        // Each message is type 5 with paramData as a JSON string nested inside the JSON, whose url
        // names the native screen and whose other fields carry that screen's data.
        NativeJsBridge bridge = new NativeJsBridge(page);

        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://pledgeXjkSuccess\\\",\\\"freeze_amount\\\":\\\"500.00\\\"}\"}");
        Activity success = AppRunner.open(MainScreen.started(page, PledgeSuccessActivity.class));
        assertTrue(AppRunner.texts(success).contains("500.00"));
        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://pledgeXjkFail\\\",\\\"info\\\":\\\"余额不足\\\"}\"}");
        assertTrue(AppRunner.texts(AppRunner.open(MainScreen.started(page, PledgeFailedActivity.class))).contains("余额不足"));
        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://kdbProcess\\\",\\\"biz_no\\\":\\\"B100\\\",\\\"biz_type\\\":\\\"unfreeze\\\"}\"}");
        // The biz_no and the biz_type are expected to show as two lines, with B100 above unfreeze.
        assertTrue(AppRunner.texts(AppRunner.open(MainScreen.started(page, KdbProcessingActivity.class))).contains("B100\nunfreeze"));
    }

    /** Whether the first request on a path sent the form field. */
    private boolean sent(String path, String field) {
        // Splits the body on & and compares whole fields, so "amount=100" does not match
        // "amount=1000"; only the first request on the path is read, and a path with no requests
        // makes get(0) throw.
        return java.util.Arrays.asList(server.received(path).get(0).body.split("&")).contains(field);
    }

    /** Opens the position row's screen and waits for the amount it loads. */
    private Activity openFromPosition(int row, String loaded) {
        // Uses position() so the row click happens only after the gate has loaded its position.
        Activity gate = position();
        gate.findViewById(row).performClick();
        Activity screen = AppRunner.next(gate);
        // Waits on an amount the opened screen loads, not just on the screen starting, so callers
        // can use its controls right away.
        Session.await(() -> AppRunner.texts(screen).contains(loaded));
        return screen;
    }

    /** Picks an amount on the pledge bar (its progress counts from the minimum, 100) and submits it. */
    private Activity pledge(int amount) {
        // The pledge screen is ready once it shows the 3000.00 it loads.
        Activity pledge = openFromPosition(R.id.tv_kdb_position_increase_limit, "3000.00");
        ((SeekBar) pledge.findViewById(R.id.sb_pledge_amount)).setProgress(amount - 100);
        // The bar was set to amount - 100 on the line above because its progress 0 stands for the
        // minimum 100: pledge(500) sets 400 and pledge(4000) sets 3900.
        pledge.findViewById(R.id.btn_pledge_submit).performClick();
        Session.await(() -> pledge.isFinishing());
        // The judge request must carry the amount exactly as picked, as a whole field.
        assertTrue(sent("/gw/kdb/pledge/judge", "amount=" + amount));
        // Returns the screen that the pledge screen started when it finished.
        return AppRunner.next(pledge);
    }

    @Test
    public void pledgeOfAnAmountPickedOnTheBarEndsOnTheSuccessScreen() {
        // The success screen shows the pledged 500 with two decimals as 500.00.
        Activity success = pledge(500);
        assertTrue(success instanceof PledgeSuccessActivity);
        assertTrue(AppRunner.texts(success).contains("500.00"));
    }

    @Test
    public void pledgeOverTheBalanceEndsOnTheFailedScreen() {
        // 4000 is more than the 3000.00 the pledge screen loaded, and the test expects the failed
        // screen with the 余额不足 message.
        Activity failed = pledge(4000);
        assertTrue(failed instanceof PledgeFailedActivity);
        assertTrue(AppRunner.texts(failed).contains("余额不足"));
    }

    @Test
    public void unfreezeOfAnAmountPickedOnTheBarIsAnOrderThatEndsOnTheSuccessScreen() {
        Activity unfreeze = openFromPosition(R.id.tv_kdb_position_freeze, "1200.00");
        ((SeekBar) unfreeze.findViewById(R.id.sb_unfreeze_amount)).setProgress(30000);
        // The progress of 30000 set above must be sent as amount=300 and shown as 300.00, so this
        // bar counts hundredths of the amount: 30000 / 100 = 300.
        unfreeze.findViewById(R.id.btn_unfreeze_submit).performClick();
        Session.await(() -> unfreeze.isFinishing());
        // The unfreeze first posts to unfreezeAndReduceLimit, and then the order status is queried
        // with biz_no U1 taken from that answer, before the success screen opens.
        assertTrue(sent("/gw/kdb/xjkBt/unfreezeAndReduceLimit", "amount=300"));
        assertTrue(sent("/gw/kdb/xjkBt/queryOrderStatus", "biz_no=U1"));
        Activity success = AppRunner.next(unfreeze);
        assertTrue(success instanceof PledgeSuccessActivity);
        assertTrue(AppRunner.texts(success).contains("300.00"));
    }

    @Test
    public void xjkPageOpensThePledgeScreenWithItsInfoOrToStartAtOnce() {
        WebActivity page = xjkPage();
        NativeJsBridge bridge = new NativeJsBridge(page);
        // With info in paramData, the pledge screen opens and shows that message.
        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://pledgeXjk\\\",\\\"info\\\":\\\"请先完成短信验证\\\"}\"}");
        assertTrue(AppRunner.texts(AppRunner.open(MainScreen.started(page, PledgeActivity.class))).contains("请先完成短信验证"));

        // With autoOperate true, the pledge screen submits without a tap and finishes into the
        // success screen, sending 100 with the default stub answers.
        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://pledgeXjk\\\",\\\"autoOperate\\\":true}\"}");
        Activity pledge = AppRunner.open(MainScreen.started(page, PledgeActivity.class));
        Session.await(() -> pledge.isFinishing());
        assertTrue(sent("/gw/kdb/pledge/judge", "amount=100"));
        assertEquals(PledgeSuccessActivity.class.getName(), shadowOf(pledge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fixedAmountPledgedAtOnceSendsThatAmount() {
        // Setting minValue and maxValue both to 500 leaves one possible amount, so the submission
        // made without a tap must send amount=500 instead of 100.
        server.put("/gw/kdb/xjk/balance", "{\"balance\":\"3000.00\",\"minValue\":500,\"maxValue\":500,\"step\":100}");
        WebActivity page = xjkPage();
        new NativeJsBridge(page).njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://pledgeXjk\\\",\\\"autoOperate\\\":true}\"}");
        Activity pledge = AppRunner.open(MainScreen.started(page, PledgeActivity.class));
        Session.await(() -> pledge.isFinishing());
        assertTrue(sent("/gw/kdb/pledge/judge", "amount=500"));
    }

    @Test
    public void notYetPledgedUserActivatesThroughThePledgeScreen() {
        // Code 2101 with the kdbhome url makes the gate show its activate button instead of the
        // position; the test waits until that button exists before tapping it.
        server.put("/gw/kdb/isPledged", "{\"res_code\":2101,\"info\":\"\",\"url\":\"native://kdbhome\"}");
        Activity gate = openGate();
        Session.await(() -> gate.findViewById(R.id.btn_kdb_home_active) != null);
        assertEquals(PledgeActivity.class.getName(), tap(gate, R.id.btn_kdb_home_active));
    }

    @Test
    public void blockedUserGetsTheServersDialog() {
        // For code 7000 the wait passes only once the latest dialog is showing and contains the
        // server's info text.
        server.put("/gw/kdb/isPledged", "{\"res_code\":7000,\"info\":\"开店宝暂未开放\",\"btn\":\"知道了\"}");
        Activity gate = openGate();
        Session.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRunner.texts(ShadowDialog.getLatestDialog()).contains("开店宝暂未开放"));
    }

    @Test
    public void okReplyShowsNoErrorToast() {
        // Code 2000 with empty info: the test waits until the state layout's first three children
        // are all hidden.
        server.put("/gw/kdb/isPledged", "{\"res_code\":2000,\"info\":\"\"}");
        ViewGroup state = openGate().findViewById(R.id.layout_kdb_check_is_pledge_state_layout);
        Session.await(() -> state.getChildAt(0).getVisibility() != View.VISIBLE
                && state.getChildAt(1).getVisibility() != View.VISIBLE
                && state.getChildAt(2).getVisibility() != View.VISIBLE);
        // getTextOfLatestToast is null only if no toast was shown at all during the test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
