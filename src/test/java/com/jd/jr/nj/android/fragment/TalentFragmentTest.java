/*
 * Opens the talent growth tab for a talent user and checks its growth tasks and links against a
 * stub server. setUp answers the block query as not blocked, signs in, waits for the home
 * fragment, then switches to tab 3. Each test waits for the profile or the task list to load
 * before acting. Claiming a task is checked three ways: by its toast, by the task id in the
 * request, and by one further profile load.
 */
package com.jd.jr.nj.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.GrowthValueRecordsActivity;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.TalentGrowthHelpActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The talent growth tab (tab 3, open when the server does not block it): profile, growth tasks and claiming one. */
@RunWith(RobolectricTestRunner.class)
public class TalentFragmentTest {

    private StubServer server;
    private MainRadioActivity main;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // isBlock false in the only match entry keeps tab 3 open.
        server.put("/gw/talent/block/query", "{\"match\":[{\"isBlock\":false,\"title\":\"\",\"info\":\"\"}]}");
        main = MainScreen.signIn("talent01", "abc123");
        // The tab switch waits for HomeFragment, so the tap lands after the main screen has set up
        // its first tab.
        Session.await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        MainScreen.tab(main, R.id.rb_main_talent_3, TalentFragment.class);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void claimingAGrowthTaskShowsWhatTheServerGave() {
        ListView tasks = main.findViewById(R.id.lv_tab_talent_growth_task);
        // The adapter can be null until the first load, so it is checked before its count.
        Session.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 0);
        assertTrue(AppRunner.texts(main).contains("初级达人"));

        // The load count taken before the claim lets the await below expect exactly one more
        // profile request.
        int loads = server.received("/gw/talent/benefit/user/complexInfoSec").size();
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.btn_talent_task_claim).performClick();
        // The toast, growth value +10, reports what the claim's reply gave.
        Session.await(() -> "成长值+10".equals(ShadowToast.getTextOfLatestToast()));
        // taskId=g1 is the task of the first row in the stub's data.
        assertTrue(server.received("/gw/talent/growthValue/receiveGrowthValue").get(0).body.contains("taskId=g1"));
        Session.await(() -> server.received("/gw/talent/benefit/user/complexInfoSec").size() == loads + 1);
    }

    @Test
    public void growthValueAndHelpOpenTheirScreens() {
        Session.await(() -> AppRunner.texts(main).contains("初级达人"));
        main.findViewById(R.id.iv_talent_growth_value).performClick();
        MainScreen.started(main, GrowthValueRecordsActivity.class);
        main.findViewById(R.id.tv_tab_talent_help).performClick();
        Intent help = MainScreen.started(main, TalentGrowthHelpActivity.class);
        // The help screen receives a help URL built on the stub server's own address.
        assertEquals(server.url() + "/h5/growth.html", help.getStringExtra("extra_talent_growth_help_url"));
    }
}
