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

    private static String tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pledgedUserSeesPositionAndStatementsGoBackToIt() {
        Activity gate = openGate();
        Session.await(() -> AppRunner.texts(gate).contains("5000.00"));

        gate.findViewById(R.id.tv_kdb_position_operation_statements).performClick();
        Activity statements = AppRunner.next(gate);
        Session.await(() -> AppRunner.texts(statements).contains("1000.00"));
        assertTrue(server.received("/gw/kdb/xjk/pledge").get(0).body.contains("page_size=20"));

        statements.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(statements.isFinishing());
        Intent back = shadowOf(statements).getNextStartedActivity();
        assertEquals(CheckPledgedActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void positionRowsLeadToPledgeUnfreezeAndGoods() {
        Activity gate = openGate();
        Session.await(() -> AppRunner.texts(gate).contains("1200.00"));
        assertEquals(PledgeActivity.class.getName(), tap(gate, R.id.tv_kdb_position_increase_limit));
        assertEquals(UnfreezeActivity.class.getName(), tap(gate, R.id.tv_kdb_position_freeze));
        gate.findViewById(R.id.tv_kdb_position_view_goods).performClick();
        assertEquals(3, shadowOf(gate).getNextStartedActivity().getIntExtra("switch_tab", 0));
    }

    @Test
    public void xjkPageOpensThePledgeResultScreensItNames() {
        Activity gate = openGate();
        Session.await(() -> AppRunner.texts(gate).contains("1200.00"));
        gate.findViewById(R.id.layout_kdb_position_xjk).performClick();
        WebActivity page = (WebActivity) AppRunner.open(MainScreen.started(gate, WebActivity.class));
        NativeJsBridge bridge = new NativeJsBridge(page);

        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://pledgeXjkSuccess\\\",\\\"freeze_amount\\\":\\\"500.00\\\"}\"}");
        Activity success = AppRunner.open(MainScreen.started(page, PledgeSuccessActivity.class));
        assertTrue(AppRunner.texts(success).contains("500.00"));
        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://pledgeXjkFail\\\",\\\"info\\\":\\\"余额不足\\\"}\"}");
        assertTrue(AppRunner.texts(AppRunner.open(MainScreen.started(page, PledgeFailedActivity.class))).contains("余额不足"));
        bridge.njGetResponseToNative("{\"type\":\"5\",\"paramData\":\"{\\\"url\\\":\\\"native://kdbProcess\\\",\\\"biz_no\\\":\\\"B100\\\",\\\"biz_type\\\":\\\"unfreeze\\\"}\"}");
        assertTrue(AppRunner.texts(AppRunner.open(MainScreen.started(page, KdbProcessingActivity.class))).contains("B100\nunfreeze"));
    }

    @Test
    public void notYetPledgedUserActivatesThroughThePledgeScreen() {
        server.put("/gw/kdb/isPledged", "{\"res_code\":2101,\"info\":\"\",\"url\":\"native://kdbhome\"}");
        Activity gate = openGate();
        Session.await(() -> gate.findViewById(R.id.btn_kdb_home_active) != null);
        assertEquals(PledgeActivity.class.getName(), tap(gate, R.id.btn_kdb_home_active));
    }

    @Test
    public void blockedUserGetsTheServersDialog() {
        server.put("/gw/kdb/isPledged", "{\"res_code\":7000,\"info\":\"开店宝暂未开放\",\"btn\":\"知道了\"}");
        Activity gate = openGate();
        Session.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LoadWait.texts(ShadowDialog.getLatestDialog()).contains("开店宝暂未开放"));
    }

    @Test
    public void okReplyShowsNoErrorToast() {
        server.put("/gw/kdb/isPledged", "{\"res_code\":2000,\"info\":\"\"}");
        ViewGroup state = openGate().findViewById(R.id.layout_kdb_check_is_pledge_state_layout);
        Session.await(() -> state.getChildAt(0).getVisibility() != View.VISIBLE
                && state.getChildAt(1).getVisibility() != View.VISIBLE
                && state.getChildAt(2).getVisibility() != View.VISIBLE);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
