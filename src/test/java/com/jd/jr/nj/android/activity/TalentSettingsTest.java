/*
 * Robolectric tests for the talent settings screen, each run against a fresh stub server with a
 * talent signed in. setUp signs in and waits until the main activity holds a HomeFragment. It then
 * switches to the fourth talent tab, taps that tab's settings row and opens the started
 * TalentSettingsActivity, so every test begins on that screen. tearDown stops the server. The
 * tests answer the sign-out dialog both ways, clear a file written into the app storage directory,
 * and check the listed rows and two screens they open, asserting on recorded requests as well as
 * on views.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.fragment.HomeFragment;
import com.jd.jr.nj.android.fragment.TalentTab4Fragment;
import com.jd.jr.nj.android.utils.AppConstants;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Talent settings from the talent me tab: signing out, clearing the cache, about and authorisations. */
@RunWith(RobolectricTestRunner.class)
public class TalentSettingsTest {

    /**
     * Records what the app sends; tests read it back through received with a path or a pattern
     * such as /gw/.* .
     */
    private StubServer server;
    /**
     * The signed-in main activity, kept so the sign-out test can switch its tabs after leaving
     * settings.
     */
    private MainRadioActivity main;
    /**
     * The settings screen opened in setUp; the cache test replaces it with a freshly opened
     * instance.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // the talent me tab's settings row
        main = MainScreen.signIn("talent01", "abc123");
        // Tab switching starts only once a HomeFragment is among the attached fragments.
        Session.await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        MainScreen.tab(main, R.id.rb_main_talent_4, TalentTab4Fragment.class);
        main.findViewById(R.id.layout_talent_tab4_settings).performClick();
        // started is given the expected class for the intent the settings row fired, and
        // AppRunner.open turns that intent into the screen under test.
        screen = AppRunner.open(MainScreen.started(main, TalentSettingsActivity.class));
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so no test sees another's requests.
        Session.stop(server);
    }

    @Test
    public void confirmedSignOutEndsTheSessionAndOpensSignIn() {
        // the app's API calls carry the signed-in session, and after sign-out none
        String a2 = LoginWebUtils.getLoginHelper().getA2();
        // The first /gw/intercept request must carry the Cookie header exactly as wskey= plus the
        // helper's A2 value; a2 is kept for the check after sign-out.
        assertEquals("wskey=" + a2, server.received("/gw/intercept").get(0).headers.getFirst("Cookie"));
        screen.findViewById(R.id.tv_settings_logout).performClick();
        // The logout row shows a confirm dialog, taken as the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out is awaited rather than assumed, so the checks below run only once the login
        // helper reports no login.
        Session.await(() -> !LoginWebUtils.getLoginHelper().hasLogin());

        // The next activity started from settings must be the sign-in screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // At least one logout call, not exactly one, is required.
        assertTrue(server.received("/stub/logout").size() >= 1);
        // back on the talent's own tab, its profile asked without a session is answered signed out and leads to sign-in
        int sent = server.received("/gw/.*").size();
        // Leaving for the first tab and coming back makes the fourth tab load again, now with no
        // session.
        MainScreen.tab(main, R.id.rb_main_talent_1, HomeFragment.class);
        MainScreen.tab(main, R.id.rb_main_talent_4, TalentTab4Fragment.class);
        // That signed-out load must lead the main screen to start LoginActivity.
        MainScreen.started(main, LoginActivity.class);
        // String.valueOf turns a missing Cookie header into the text null, so a request without
        // the header passes instead of throwing.
        assertTrue(server.received("/gw/.*").stream().skip(sent).noneMatch(s -> String.valueOf(s.headers.getFirst("Cookie")).contains(a2)));
    }

    @Test
    public void cancelledSignOutKeepsTheSession() {
        screen.findViewById(R.id.tv_settings_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for the dialog to close puts the login check after the cancel has taken effect.
        Session.await(() -> !dialog.isShowing());
        assertTrue(LoginWebUtils.getLoginHelper().hasLogin());
    }

    @Test
    public void clearingTheCacheEmptiesTheAppStorage() throws Exception {
        // 100 KB of zeros under image/ in the app storage directory, so the cache is not empty.
        File cached = new File(AppConstants.APP_STORAGE_DIR, "image/cover.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[100 * 1024]);
        // Reopens settings from its own intent so the new screen's size label counts the file just
        // written.
        screen = AppRunner.open(screen.getIntent());
        TextView size = screen.findViewById(R.id.tv_settings_cache_size);
        // 0.00M is the empty-cache label; with the file present the label must differ.
        assertTrue(!"0.00M".contentEquals(size.getText()));

        // Waits until the row is laid out before tapping it.
        Session.await(() -> size.getHeight() > 0);
        AppRunner.tap(size);     // the size stands in the clear-cache row
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the file's deletion and the label falling back to 0.00M are awaited together.
        Session.await(() -> !cached.exists() && "0.00M".contentEquals(size.getText()));
    }

    @Test
    public void aboutAndAuthorisationsOpenTheirScreens() {
        // All seven row labels must be among the screen's texts.
        assertTrue(AppRunner.texts(screen).containsAll(Arrays.asList("用户协议", "隐私政策", "授权管理", "关于我们", "检查更新", "清除缓存", "退出登录")));
        Session.await(() -> screen.findViewById(R.id.tv_settings_logout).getHeight() > 0);   // the last row too
        screen.findViewById(R.id.layout_talent_settings_about_us).performClick();
        // The about screen is taken as the next one started from settings, and its texts must
        // include V7.7.0.
        assertTrue(AppRunner.texts(AppRunner.next(screen)).contains("V7.7.0"));
        screen.findViewById(R.id.layout_talent_settings_empower_manager).performClick();
        // The authorisations row must start EmpowerManagerActivity itself.
        assertEquals(EmpowerManagerActivity.class, AppRunner.next(screen).getClass());
    }
}
