package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jd.jr.nj.android.activity.EmptyActivity;
import com.jd.jr.nj.android.activity.InviteMessageActivity;
import com.jd.jr.nj.android.activity.LoginActivity;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.PortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeLinkRouterTest {

    private final Activity from = Robolectric.buildActivity(PortalActivity.class).setup().get();

    private Intent route(String url) {
        NativeLinkRouter.route(from, url);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void nativeLinksOpenTheirScreens() {
        assertEquals(LoginActivity.class.getName(), route("native://login").getComponent().getClassName());
        assertEquals(InviteMessageActivity.class.getName(), route("native://inviteMessage?from=h5").getComponent().getClassName());
        assertEquals("EXTRA_VALUE_PAGE_INTENT_ROBOT", route("native://chatRobot").getStringExtra("EXTRA_KEY_PAGE_INTENT"));
        assertEquals(EmptyActivity.class.getName(), route("native://chatRobot").getComponent().getClassName());
    }

    @Test
    public void tabLinksOpenTheMainScreenOnTheirTab() {
        Intent intent = route("native://userInfo");
        assertEquals(MainRadioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("switch_tab", -1));
        assertEquals(2, route("native://goods").getIntExtra("switch_tab", -1));
        assertEquals(1, route("native://home?x=1").getIntExtra("switch_tab", -1));
    }

    @Test
    public void unknownNativeLinkAsksToUpdate() {
        assertNull(route("native://noSuchPage"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
