/*
 * Checks the mine tab for station01 against a stub server. setUp signs in, switches to tab rb4 and
 * waits for the figure 320.50, the user name and the task centre row, so each test starts on a
 * loaded tab. The tests follow settings to the user info screen, and the red block and the message
 * badge to their screens. They also follow a menu link to the robot apply screen and copy the
 * invite code to the clipboard.
 */
package com.jd.jr.nj.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.activity.CommissionDetailActivity;
import com.jd.jr.nj.android.activity.MessageCenterActivity;
import com.jd.jr.nj.android.activity.SettingsActivity;
import com.jd.jr.nj.android.activity.EmptyActivity;
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The mine tab of the main screen, signed in as station01. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        main = MainScreen.signIn("station01", "123456");
        MainScreen.tab((FragmentActivity) main, R.id.rb4, MineFragment.class);
        // Waiting on the figure, the name and the menu text together means the user info, the
        // commission and the menu have all been drawn.
        Session.await(() -> AppRunner.texts(main).containsAll(Arrays.asList("320.50", "station01", "任务中心")));
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void mineTabShowsUserInfoCommissionAndMenu() {
        List<String> texts = AppRunner.texts(main);
        assertTrue(texts.contains("station01"));
        // 站长 is the role text shown for this user.
        assertTrue(texts.contains("站长"));
        // The label reads pending payout this month, in yuan.
        assertTrue(texts.contains("本月待发放(元)"));
        assertTrue(texts.contains("230.00"));
        assertTrue(texts.contains("任务中心"));
        // the menu rows stand one under another, each with a size
        View menu = ((ViewGroup) main.findViewById(R.id.layout_tab4_menus)).getChildAt(0);
        // Width and height are awaited because layout may not yet have run when the texts first
        // appear.
        Session.await(() -> menu.getWidth() > 0 && menu.getHeight() > 0);
    }

    @Test
    public void settingsCarryTheUserInfoToItsScreen() {
        main.findViewById(R.id.layout_tab4_settings).performClick();
        // The settings Intent is launched so that its own user info row can be tapped.
        Activity settings = AppRunner.open(MainScreen.started(main, SettingsActivity.class));
        settings.findViewById(R.id.tv_settings_user_info).performClick();
        List<String> info = AppRunner.texts(AppRunner.next(settings));
        // The user info screen repeats the name, the role and the invite code NJ8801.
        assertTrue(info.containsAll(Arrays.asList("station01", "站长", "我的邀请码 NJ8801")));
    }

    @Test
    public void redBlockAndMessagesOpenTheirScreens() {
        View arrow = main.findViewById(R.id.iv_tab4_red_block_title1_arrow);
        Session.await(() -> arrow.getHeight() > 0);     // the block shows its arrow
        AppRunner.tap(main.findViewById(R.id.tv_tab4_red_block_content1));     // a finger on a figure opens the commission detail
        MainScreen.started(main, CommissionDetailActivity.class);
        main.findViewById(R.id.badger_tab4_view_msg).performClick();
        Activity messages = AppRunner.open(MainScreen.started(main, MessageCenterActivity.class));
        Session.await(() -> AppRunner.texts(messages).contains("系统消息"));
    }

    @Test
    public void robotLinkOpensTheScreenTheServerNames() {
        // The 群发助手 menu entry first leads to an EmptyActivity host, which then starts the robot
        // apply screen.
        Activity host = MainScreen.mineMenu("station01", "123456", "群发助手", EmptyActivity.class);
        Activity robot = AppRunner.open(MainScreen.started(host, RobotApplyActivity.class));
        // The host finishes once it has handed on to the robot screen.
        assertTrue(host.isFinishing());
        // The count of groups left comes from the stub's reply and is passed on as the string "3".
        assertEquals("3", robot.getIntent().getStringExtra("extra_robot_left_count"));
        // Exactly one count query is made for this hop.
        assertEquals(1, server.received("/gw/robot/apply/findAllowApplyCrowdCount").size());
    }

    @Test
    public void tappingTheInviteCodeCopiesIt() {
        // The shown code carries a trailing space, as "NJ8801 ", while the clipboard must get it
        // without the space.
        Session.await(() -> AppRunner.texts(main).contains("NJ8801 "));
        main.findViewById(R.id.tv_tab4_invite_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NJ8801", clipboard.getText().toString());
    }
}
