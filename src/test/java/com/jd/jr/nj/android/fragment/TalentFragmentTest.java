package com.jd.jr.nj.android.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The talent growth tab's fragment: profile, growth tasks and claiming one. */
@RunWith(RobolectricTestRunner.class)
public class TalentFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.signIn("talent01", "abc123");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void claimingAGrowthTaskShowsWhatTheServerGave() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TalentFragment()).commitNow();
        ListView tasks = host.findViewById(R.id.lv_tab_talent_growth_task);
        Session.await(() -> tasks.getAdapter() != null);
        assertTrue(AppRunner.texts(host).contains("初级达人"));

        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.btn_talent_task_claim).performClick();
        Session.await(() -> "成长值+10".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received("/gw/talent/growthValue/receiveGrowthValue").get(0).body.contains("taskId=g1"));
        Session.await(() -> server.received("/gw/talent/benefit/user/complexInfoSec").size() == 2);
    }
}
