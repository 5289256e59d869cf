/*
 * Drives NativeLinkRouter from a real PortalActivity under Robolectric and reads back the intent
 * each link starts. Known links must name their screen or a MainRadioActivity tab, whatever their
 * query string. Every public static string constant that starts with the native prefix, other than
 * the prefix itself, must resolve to a declared activity. An unknown link must start nothing and
 * instead offer an update, whose outcome depends on the versions the stub server reports. route is
 * the shared step: it consumes one started intent per call, so tests can route link after link
 * without earlier intents leaking into later assertions.
 */
package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.DownloadApkActivity;
import com.jd.jr.nj.android.activity.EmptyActivity;
import com.jd.jr.nj.android.activity.InviteMessageActivity;
import com.jd.jr.nj.android.activity.LoginActivity;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.PortalActivity;
import com.jd.jr.nj.android.bean.Version;
import com.jd.jr.nj.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class NativeLinkRouterTest {

    /**
     * Built fresh for each test instance, since JUnit constructs the class once per test, so
     * started-activity queues never carry over between tests.
     */
    private final Activity from = Robolectric.buildActivity(PortalActivity.class).setup().get();

    private Intent route(String url) {
        NativeLinkRouter.route(from, url);
        // getNextStartedActivity removes the intent it returns and gives null when none was
        // started, which is why an unknown link yields null here.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void nativeLinksOpenTheirScreens() {
        assertEquals(LoginActivity.class.getName(), route("native://login").getComponent().getClassName());
        assertEquals(InviteMessageActivity.class.getName(), route("native://inviteMessage?from=h5").getComponent().getClassName());
        assertEquals("EXTRA_VALUE_PAGE_INTENT_ROBOT", route("native://chatRobot").getStringExtra("EXTRA_KEY_PAGE_INTENT"));
        // chatRobot is routed a second time because the first route already consumed its intent.
        assertEquals(EmptyActivity.class.getName(), route("native://chatRobot").getComponent().getClassName());
    }

    @Test
    public void tabLinksOpenTheMainScreenOnTheirTab() {
        Intent intent = route("native://userInfo");
        assertEquals(MainRadioActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing switch_tab extra fail instead of matching tab 0.
        assertEquals(4, intent.getIntExtra("switch_tab", -1));
        assertEquals(2, route("native://goods").getIntExtra("switch_tab", -1));
        // The query string does not change the tab: goods with or without from=h5 lands on tab 2.
        assertEquals(2, route("native://goods?from=h5").getIntExtra("switch_tab", -1));
        assertEquals(1, route("native://home?x=1").getIntExtra("switch_tab", -1));
    }

    @Test
    public void everyLinkTheRouterNamesOpensADeclaredScreen() throws Exception {
        for (Field f : NativeLinkRouter.class.getFields()) {
            // Instance fields give null and are skipped below, as are non-strings, the bare prefix
            // and strings outside the native scheme.
            Object link = Modifier.isStatic(f.getModifiers()) ? f.get(null) : null;
            if (!(link instanceof String) || link.equals(NativeLinkRouter.NATIVE_PREFIX)
                    || !((String) link).startsWith(NativeLinkRouter.NATIVE_PREFIX)) {
                continue;
            }
            Intent intent = route((String) link);
            // The link itself is the failure message. resolveActivity returns null for a component
            // the manifest does not declare, and the null check keeps a link that started nothing
            // from throwing.
            assertTrue((String) link, intent != null && from.getPackageManager().resolveActivity(intent, 0) != null);
        }
    }

    @Test
    public void unknownLinkDownloadsTheNewerVersionOnceConfirmed() throws Exception {
        StubServer server = Session.start();
        try {
            confirmUpdate();
            // peek leaves the intent queued, so the next line can take it.
            Session.await(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent download = shadowOf(from).getNextStartedActivity();
            assertEquals(DownloadApkActivity.class.getName(), download.getComponent().getClassName());
            assertEquals("7.8.0", ((Version) download.getParcelableExtra("KEY_VERSION")).getVersionName());

            // With an empty version list, the same confirmation ends in the up-to-date toast and
            // no download screen.
            server.put("versions", "[]");
            confirmUpdate();
            Session.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(from).getNextStartedActivity());
        } finally {
            Session.stop(server);
        }
    }

    private void confirmUpdate() {
        assertNull(route("native://noSuchPage"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handling posted to the main looper before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
