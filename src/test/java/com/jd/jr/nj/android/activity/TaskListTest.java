package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.Task;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Claimable tasks: the list, and claiming one removes its row. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    private StubServer server;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.signIn("station01", "123456");
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class));
        list = screen.findViewById(R.id.lv_task_list);
        Session.await(() -> list.getCount() - list.getFooterViewsCount() == 2);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void claimingATaskSendsItsIdAndRemovesTheRow() {
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_task_list_item_btn).performClick();
        Session.await(() -> list.getCount() - list.getFooterViewsCount() == 1);

        assertTrue(server.received("/gw/task/claim").get(0).body.contains("task_id=t1"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("t2", ((Task) list.getItemAtPosition(0)).getTask_id());
    }

    @Test
    public void claimRefusedByTheServerKeepsTheRow() {
        server.put("/gw/task/claim", "{\"res_code\":3000,\"info\":\"任务已被领取\"}");
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_task_list_item_btn).performClick();
        Session.await(() -> "任务已被领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
    }
}
