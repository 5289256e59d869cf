/*
 * Signs in as a partner in setUp, then opens the make-money screen from its native link through
 * AppRunner.openLink. The test waits until the screen's texts include the video entry expected
 * from the server's answer.
 */
package com.jd.jr.nj.android.activity;

import android.app.Activity;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 赚钱 from its native link: the acquire-new activities of the middle tab. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // The sign-in runs before each test, so the linked screen opens with a logged-in session.
        Session.signIn("station01", "123456");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void linkShowsTheAcquireNewActivities() {
        Activity money = AppRunner.openLink(NativeLinkRouter.MAKE_MONEY_URL);
        Session.await(() -> AppRunner.texts(money).contains("助农贷视频"));
    }
}
