/*
 * Checks the talent "me" tab for a user who holds both the talent and partner roles, against a
 * stub server. setUp signs in, waits for the home fragment, switches to tab 4 and waits for the
 * profile text 达人小京 before any test runs. The tap helper clicks a row and returns the Intent of
 * the screen it started, so tests can read its extras. The remaining tests cover the top bar
 * fading in on scroll, the message centre, and a role switch that is sent to the server, stored
 * locally and restarts the app at the splash screen.
 */
package com.jd.jr.nj.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.MessageCenterActivity;
import com.jd.jr.nj.android.activity.PromotionOrdersTotalListActivity;
import com.jd.jr.nj.android.activity.SplashActivity2;
import com.jd.jr.nj.android.activity.TalentSettingsActivity;
import com.jd.jr.nj.android.ui.view.ObserveScrollView;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The talent "me" tab: the profile the server keeps, and the rows that lead on. */
@RunWith(RobolectricTestRunner.class)
public class TalentTab4FragmentTest {

    private StubServer server;
    private MainRadioActivity main;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        main = MainScreen.signIn("talent01", "abc123");     // a talent who is a station partner too
        // tab 1's block check is answered before a person can tap another tab
        Session.await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        MainScreen.tab(main, R.id.rb_main_talent_4, TalentTab4Fragment.class);
        Session.await(() -> AppRunner.texts(main).contains("达人小京"));
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Clicks a view, then returns the Intent that MainScreen.started gives for the expected screen
     * class, so callers can read its extras.
     */
    private Intent tap(int id, Class<? extends Activity> screen) {
        main.findViewById(id).performClick();
        return MainScreen.started(main, screen);
    }

    @Test
    public void profileAndRowsLeadToTheirScreens() {
        assertTrue(AppRunner.texts(main).contains("初级达人"));
        // "成长值 120" is the growth value with its label and a space between them.
        assertTrue(AppRunner.texts(main).contains("成长值 120"));
        // The become-talent entry stays hidden for a user who is already a talent.
        assertEquals(View.GONE, main.findViewById(R.id.tv_talent_tab4_become_talent).getVisibility());
        assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("我的订单", "我的佣金", "我的粉丝", "切换板块", "设置")));
        // A height above zero shows the orders row was laid out, not merely present in the text
        // list.
        assertTrue(main.findViewById(R.id.layout_talent_tab4_my_orders).getHeight() > 0);

        // getBooleanExtra defaults to false here, so the assertion fails if from_talent is
        // missing.
        assertTrue(tap(R.id.layout_talent_tab4_my_orders, PromotionOrdersTotalListActivity.class).getBooleanExtra("from_talent", false));
        tap(R.id.layout_talent_tab4_settings, TalentSettingsActivity.class);
    }

    /**
     * The h360dp qualifier gives this test alone a 360dp tall screen, so the scroll view has
     * content below the fold.
     */
    @Test
    @Config(qualifiers = "h360dp")
    public void scrollingTheProfileAndRowsRaisesTheTopBar() {
        ObserveScrollView scroll = main.findViewById(R.id.sv_talent_tab4_root);
        Session.await(() -> scroll.getHeight() > 0);     // on a screen shorter than the card and its rows
        // Scrolling 400 pixels down must leave both the bar and its title with an alpha above
        // zero.
        scroll.scrollTo(0, 400);
        assertTrue(main.findViewById(R.id.layout_tab4_top_bar).getAlpha() > 0);
        assertTrue(main.findViewById(R.id.tv_tab4_top_bar_title).getAlpha() > 0);
    }

    @Test
    public void messagesOpenTheMessageCentreWithItsCategories() {
        // The started Intent is launched for real, so the message centre loads its categories.
        Activity messages = AppRunner.open(tap(R.id.badger_tab4_view_msg, MessageCenterActivity.class));
        Session.await(() -> AppRunner.texts(messages).contains("系统消息"));
        // 佣金已到账 is one of the messages loaded.
        assertTrue(AppRunner.texts(messages).contains("佣金已到账"));
    }

    @Test
    public void switchingToThePartnerRoleSavesItAndRestarts() {
        main.findViewById(R.id.layout_talent_tab4_switch_role).performClick();
        // Switching roles restarts the app at SplashActivity2.
        MainScreen.started(main, SplashActivity2.class);
        // role=1 asks for the partner role, and the same value is read back from local storage
        // below.
        assertTrue(server.received("/gw/talent/self/role/switchSync").get(0).body.contains("role=1"));
        assertEquals("1", UserRoleHelper.getParentRole(main));
    }
}
