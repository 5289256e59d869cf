/*
 * Checks the circle progress dialog that a screen shows while its request is out, using the
 * first-buy data screen. In the first case the stub answers, and the dialog must be dismissed once
 * the rows show. In the second, the request goes to a socket that never replies, and destroying
 * the screen must still take the dialog down.
 */
package com.jd.jr.nj.android.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.android.union.UnionFirstBuyActivity;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.stub.StubServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A screen's spinner: up while its request runs, gone when the answer comes or the screen is closed. */
@RunWith(RobolectricTestRunner.class)
public class CircleProgressDialogTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Gives the screen its required data_type extra. setup() runs it through create, start and
     * resume, so its request is already sent on return. The controller is returned so a test can
     * drive the rest of the lifecycle.
     */
    private static ActivityController<UnionFirstBuyActivity> open() {
        DataCenter firstBuy = new DataCenter();
        firstBuy.setName("联盟首购");
        firstBuy.setKey("UNION_FIRST_BUY");
        return Robolectric.buildActivity(UnionFirstBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionFirstBuyActivity.class).putExtra("data_type", firstBuy)).setup();
    }

    @Test
    public void spinnerGoesWhenTheAnswerComes() {
        UnionFirstBuyActivity screen = open().get();
        // The spinner was shown during setup, so it stays the latest dialog after the answer is
        // drawn.
        Session.await(() -> AppRunner.texts(screen).contains("钱*"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CircleProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void spinnerOfAnUnansweredRequestGoesWithItsScreen() throws Exception {
        // The OS accepts the connection into the socket's backlog, so the request neither fails
        // nor finishes while the screen is open.
        try (ServerSocket silent = new ServerSocket(0)) {     // takes the connection, never answers
            // Every request the screen makes from here on goes to the silent socket.
            ApiConstants.API_BASE_URL = "http://127.0.0.1:" + silent.getLocalPort();
            ActivityController<UnionFirstBuyActivity> screen = open();
            // With no answer possible, the spinner must still be up right after setup.
            CircleProgressDialog spinner = (CircleProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // The layout rule under test is that the label's parent holds the ProgressBar as its
            // first child.
            assertTrue(((ViewGroup) spinner.findViewById(R.id.label).getParent()).getChildAt(0) instanceof ProgressBar);
            // Destroying the screen while its request is still pending must dismiss the spinner.
            // Without that, the dialog would outlive its window.
            screen.pause().stop().destroy();
            assertFalse(spinner.isShowing());
        }
    }
}
