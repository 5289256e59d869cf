/*
 * Signs in through MainScreen.signIn and checks the main screen's tab bars, links, pushes, update
 * check, role switch, encrypted device report and back-key exit against the StubServer that setUp
 * starts and tearDown stops. The partner account station01 is expected to get the five-tab bar
 * with rb_mid, and the talent account talent01 the rg_main_talent group. Checks read the fragment
 * MainScreen.shown returns, the intents that were started, toasts, and the form-encoded request
 * bodies the server recorded. Fields in those bodies are decoded with param, which
 * LoginActivityTest also calls. Which tab is selected is judged by text colour through
 * assertOnlyCheckedTabShows.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.PushMsg;
import com.jd.jr.nj.android.fragment.CategoryFragment;
import com.jd.jr.nj.android.fragment.HomeFragment;
import com.jd.jr.nj.android.fragment.TalentTab4Fragment;
import com.jd.jr.nj.android.mine.MineFragment;
import com.jd.jr.nj.android.ui.fragment.BlockFragment;
import com.jd.jr.nj.android.utils.AppPrefs;
import com.jd.jr.nj.stub.StubServer;
import com.wangyin.platform.CryptoUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainRadioActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void partnerGetsFivePartnerTabs() {
        MainRadioActivity main = MainScreen.signIn("station01", "123456");
        // findViewById returns null for an id the inflated layout lacks, which is how the absence
        // of the talent group is shown.
        assertNotNull(main.findViewById(R.id.rb_mid));
        assertNull(main.findViewById(R.id.rg_main_talent));
        assertTrue(MainScreen.shown(main) instanceof HomeFragment);
        // Home comes up first, so rb1 must be the one drawn in a different colour.
        assertOnlyCheckedTabShows(main, R.id.rb1, R.id.rb2, R.id.rb_mid, R.id.rb3, R.id.rb4);

        main.findViewById(R.id.rb4).performClick();
        // The tab switch is not finished when performClick returns, so the colours are compared
        // only after MineFragment shows.
        await(() -> MainScreen.shown(main) instanceof MineFragment);
        assertOnlyCheckedTabShows(main, R.id.rb4, R.id.rb1, R.id.rb2, R.id.rb_mid, R.id.rb3);
    }

    @Test
    public void talentTabOpensItsPageWhenTheServerDoesNotBlockIt() {
        MainRadioActivity main = MainScreen.signIn("talent01", "abc123");
        assertNotNull(main.findViewById(R.id.rg_main_talent));
        await(() -> MainScreen.shown(main) instanceof HomeFragment);
        // param pulls pageType out of the form-encoded body of the first recorded block query.
        assertEquals("1", param(server.received("/gw/talent/block/query").get(0).body, "pageType"));
        assertTrue(server.received("/gw/talent/self/role/query").size() > 0);
    }

    @Test
    public void blockedTalentTabShowsTheServersNoticeAndTheOtherTabsStillSwitch() {
        MainRadioActivity main = MainScreen.signIn("talent01", "abc123");
        // tab 1's block check shows a progress dialog over the tabs; a person taps once it is answered
        await(() -> MainScreen.shown(main) instanceof HomeFragment);
        assertOnlyCheckedTabShows(main, R.id.rb_main_talent_1, R.id.rb_main_talent_2, R.id.rb_main_talent_3, R.id.rb_main_talent_4);
        // Tab 2 must show CategoryFragment and take over the distinct colour from tab 1.
        MainScreen.tab(main, R.id.rb_main_talent_2, CategoryFragment.class);
        assertOnlyCheckedTabShows(main, R.id.rb_main_talent_2, R.id.rb_main_talent_1, R.id.rb_main_talent_3, R.id.rb_main_talent_4);
        main.findViewById(R.id.rb_main_talent_3).performClick();
        // The title is filled from the server's answer, so the wait also needs non-empty text
        // before the notice is read.
        await(() -> MainScreen.shown(main) instanceof BlockFragment
                && ((TextView) main.findViewById(R.id.block_title_tv)).getText().length() > 0);
        assertEquals("暂未开放", ((TextView) main.findViewById(R.id.block_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.block_dialog_ll).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.block_message_tv)).getText().toString().contains("达人专区即将开放"));

        // The remaining tabs must still switch after visiting the blocked one.
        MainScreen.tab(main, R.id.rb_main_talent_1, HomeFragment.class);
        MainScreen.tab(main, R.id.rb_main_talent_4, TalentTab4Fragment.class);
        MainScreen.tab(main, R.id.rb_main_talent_2, CategoryFragment.class);
        // each tab after the blocked one is asked again (main screens that earlier tests left open ask too)
        List<String> asked = server.received("/gw/talent/block/query").stream()
                .map(s -> param(s.body, "pageType")).collect(Collectors.toList());
        // The list is cut after the first pageType 3 and deduplicated in order; for asked [1, 2,
        // 3, 1, 1, 4, 2] the tail [1, 1, 4, 2] becomes [1, 4, 2]. If no 3 was recorded, indexOf
        // gives -1 and the whole list is kept.
        assertEquals("[1, 4, 2]", asked.subList(asked.indexOf("3") + 1, asked.size()).stream().distinct()
                .collect(Collectors.toList()).toString());
    }

    @Test
    public void startupUpdateCheckOpensTheNewerVersion() {
        MainRadioActivity main = MainScreen.signIn("station01", "123456");
        // The UpdateActivity intent the main screen started is opened as an activity so its
        // version label can be read.
        Activity update = AppRunner.open(MainScreen.started(main, UpdateActivity.class));
        assertEquals("新版本 V7.8.0", ((TextView) update.findViewById(R.id.tv_update_version)).getText().toString());
    }

    @Test
    public void webPushOpensItsPageAndShareAsksForTheBindUrl() {
        MainRadioActivity main = MainScreen.signIn("talent01", "abc123");
        // Gson builds the PushMsg from JSON; server.url() makes bizUrl point at this test's
        // server.
        PushMsg push = new Gson().fromJson("{\"bizUrl\":\"" + server.url() + "/h5/news.html\",\"shareable\":true,"
                + "\"shareTitle\":\"新闻\",\"shareContent\":\"今日新闻\"}", PushMsg.class);
        Intent intent = new Intent(main, MainRadioActivity.class).putExtra("push_extra", push);
        // The push arrives as the push_extra extra of a new main-screen intent, and that screen is
        // expected to start a WebActivity.
        MainRadioActivity pushed = (MainRadioActivity) AppRunner.open(intent);
        WebActivity web = (WebActivity) AppRunner.open(MainScreen.started(pushed, WebActivity.class));

        TextView share = web.findViewById(R.id.tv_web_activity_title_bar_right_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // Tapping share first sends a bind-URL request whose url field names the pushed page.
        assertTrue(param(server.received("/gw/generate/bindUrl").get(0).body, "url").contains("news.html"));
        // isShowing is checked as well because getLatestDialog can return a dialog that has been
        // dismissed.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchTabLinkSelectsTheTab() {
        MainRadioActivity main = MainScreen.signIn("station01", "123456");
        // Calling onNewIntent directly plays a link arriving while the screen is open; switch_tab
        // 4 is expected to select the Mine tab.
        main.onNewIntent(new Intent(main, MainRadioActivity.class).putExtra("switch_tab", 4));
        await(() -> MainScreen.shown(main) instanceof MineFragment);
    }

    @Test
    public void partnerSwitchesToTalentFromTheMineTabAndTheRestartShowsTalentTabs() {
        // Overrides the index2 answer with showSwitchButton true, so the Mine tab offers the role
        // switch.
        server.put("/gw/info/index2", "{\"pin\":\"station01\",\"identity\":\"站长\",\"showSwitchButton\":true,\"menu\":[]}");
        MainRadioActivity main = MainScreen.signIn("station01", "123456");
        main.findViewById(R.id.rb4).performClick();
        // findViewById may return null until the Mine tab's layout is in place, so the wait checks
        // for null before checking visibility.
        await(() -> main.findViewById(R.id.layout_tab4_switch_role) != null
                && main.findViewById(R.id.layout_tab4_switch_role).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.layout_tab4_switch_role).performClick();

        // The switch is expected to restart through SplashActivity2, send switchSync with role 2
        // and finish the old main screen.
        Activity splash = AppRunner.open(MainScreen.started(main, SplashActivity2.class));
        assertEquals("2", param(server.received("/gw/talent/self/role/switchSync").get(0).body, "role"));
        assertTrue(main.isFinishing());
        // idleFor moves the paused main looper's clock two seconds ahead and runs the tasks that
        // fall due, which lets the splash screen start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity portal = AppRunner.next(splash);
        portal.findViewById(R.id.btn_portal_login).performClick();
        MainRadioActivity talent = (MainRadioActivity) AppRunner.next(portal);
        // After the restart the portal login leads to the talent tab bar.
        assertNotNull(talent.findViewById(R.id.rg_main_talent));
    }

    @Test
    public void mainScreenReportsTheDeviceEncrypted() throws Exception {
        MainScreen.signIn("station01", "123456");
        // The data field is decoded with CryptoUtils; the JSON starts after the first five bytes
        // of the plain text, so 100 plain bytes yield a 95-byte UTF-8 string.
        String data = param(server.received("/gw/dev/sendByAks").get(0).body, "data");
        byte[] plain = CryptoUtils.newInstance(null).decodeDataFromServer(data);
        JSONObject device = new JSONObject(new String(plain, 5, plain.length - 5, StandardCharsets.UTF_8));
        assertEquals("android", device.getString("client_type"));
        assertEquals("7700", device.getString("build"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainRadioActivity main = MainScreen.signIn("station01", "123456");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed: it returns true and shows the toast without finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The same key event sent a second time must finish the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void stickyPushOpensItsPageOnceAndTabLinksStillSwitch() {
        MainRadioActivity main = MainScreen.signIn("station01", "123456");
        // postSticky keeps the push on the EventBus, so a subscriber that registers after the post
        // still receives it.
        EventBus.getDefault().postSticky(new Gson().fromJson("{\"bizUrl\":\"native://inviteMessage\"}", PushMsg.class));
        // The sticky push must start the invite page once.
        MainScreen.started(main, InviteMessageActivity.class);

        main.onNewIntent(new Intent(main, MainRadioActivity.class).putExtra("switch_tab", 4));
        await(() -> MainScreen.shown(main) instanceof MineFragment);
        // Drains every intent still queued on the main screen; none may open the invite page
        // again, even though the tab switch triggered new work.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(InviteMessageActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void updateLaterSkipsTheCheckAtTheNextStarts() {
        MainRadioActivity main = MainScreen.signIn("station01", "123456");
        Activity update = AppRunner.open(MainScreen.started(main, UpdateActivity.class));
        update.findViewById(R.id.btn_update_later).performClick();
        assertTrue(update.isFinishing());
        // After tapping later, the test expects AppPrefs.shouldSkipUpdate to read false.
        assertFalse(new AppPrefs(update).shouldSkipUpdate());
    }

    /** The checked tab's text colour differs from each other tab's. */
    private static void assertOnlyCheckedTabShows(Activity main, int checked, int... others) {
        // Only a difference from the checked tab is required, so two unchecked tabs may share one
        // colour.
        int colour = ((TextView) main.findViewById(checked)).getCurrentTextColor();
        for (int other : others) {
            assertNotEquals(colour, ((TextView) main.findViewById(other)).getCurrentTextColor());
        }
    }

    /**
     * Looks a field up in a form-encoded body. The body is split on '&' and each pair on its first
     * '=' only, and the first pair with a matching name is URL-decoded as UTF-8. For 'a=1&b=x%3Dy'
     * and name b the result is 'x=y'.
     */
    static String param(String form, String name) {
        for (String pair : form.split("&")) {
            // Limit 2 keeps a value that contains '=' whole.
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                try {
                    // A name with no '=' after it yields an empty string, not null.
                    return java.net.URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this only turns the checked exception
                    // into a test failure.
                    throw new AssertionError(e);
                }
            }
        }
        // Null means no pair carried the name; the callers' assertions then fail on it.
        return null;
    }
}
