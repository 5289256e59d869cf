package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Talent settings: signing out after the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class TalentSettingsTest {

    private StubServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.signIn("talent01", "abc123");
        screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), TalentSettingsActivity.class));
        screen.findViewById(R.id.tv_settings_logout).performClick();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void confirmedSignOutEndsTheSessionAndOpensSignIn() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.await(() -> !LoginWebUtils.getLoginHelper().hasLogin());

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.received("/stub/logout").size());
    }

    @Test
    public void cancelledSignOutKeepsTheSession() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Session.await(() -> !dialog.isShowing());
        assertTrue(LoginWebUtils.getLoginHelper().hasLogin());
    }
}
