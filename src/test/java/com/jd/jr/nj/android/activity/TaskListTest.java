/*
 * Robolectric tests for the claimable task list, reached by a station user through the mine menu
 * entry 任务中心. setUp waits until the list holds two task rows, with footers left out of the count.
 * Each test then works the rows, the search bar or the bar's right-hand button against a fresh
 * stub server. Claims are checked through the body the server received, the latest toast and the
 * rows left. The search test carries the start-for-result round trip through by hand.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.Task;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Claimable tasks: the list, and claiming one removes its row. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    private StubServer server;
    private Activity screen;
    /**
     * The list's count includes its footer views, so every row count here subtracts
     * getFooterViewsCount.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        screen = MainScreen.mineMenu("station01", "123456", "任务中心", TaskListActivity.class);
        list = screen.findViewById(R.id.lv_task_list);
        // Two rows from the stub's list reply; the claim test relies on t1 coming first and t2
        // second.
        Session.await(() -> list.getCount() - list.getFooterViewsCount() == 2);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void claimingATaskSendsItsIdAndRemovesTheRow() {
        // getView with a null convertView builds a fresh view for position 0, whose button claims
        // that row's task.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_task_list_item_btn).performClick();
        // A successful claim drops the row, so two task rows become one.
        Session.await(() -> list.getCount() - list.getFooterViewsCount() == 1);

        // The form body of the first claim request names task t1.
        assertTrue(server.received("/gw/task/claim").get(0).body.contains("task_id=t1"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // t2 moves up to position 0 once t1 is removed.
        assertEquals("t2", ((Task) list.getItemAtPosition(0)).getTask_id());
        screen.findViewById(R.id.tv_search_bar_right).performClick();     // now among my tasks
        // The screen the button started is opened, and the test waits for 推广京卡 among its texts.
        Activity mine = AppRunner.open(shadowOf(screen).getNextStartedActivity());
        Session.await(() -> AppRunner.texts(mine).contains("推广京卡"));
    }

    @Test
    public void claimRefusedByTheServerKeepsTheRow() {
        // Replaces the claim reply with res_code 3000 and an info text, which the app must show as
        // a toast while keeping the row.
        server.put("/gw/task/claim", "{\"res_code\":3000,\"info\":\"任务已被领取\"}");
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_task_list_item_btn).performClick();
        Session.await(() -> "任务已被领取".equals(ShadowToast.getTextOfLatestToast()));
        // Still two task rows after the refusal.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void searchedWordsFilterTheListByTaskName() {
        EditText box = screen.findViewById(R.id.et_search_bar_box);
        // An ACTION_UP touch on the box, rather than a click, starts the search screen for a
        // result.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        Activity search = AppRunner.open(forResult.intent);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("京卡");
        search.findViewById(R.id.tv_search_submit).performClick();
        // The search screen's result code and intent are handed back to the list screen by hand,
        // as the framework would on return.
        shadowOf(screen).receiveResult(forResult.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        Session.await(() -> list.getCount() - list.getFooterViewsCount() == 1);
        // Request 1 is the reload after the search (request 0 came from setUp), and once
        // URL-decoded its body must carry task_name=京卡.
        assertTrue(URLDecoder.decode(server.received("/gw/task/list").get(1).body, StandardCharsets.UTF_8).contains("task_name=京卡"));
        // The search bar then shows the searched words.
        assertEquals("京卡", ((TextView) screen.findViewById(R.id.tv_search_bar_words)).getText().toString());
    }

    @Test
    public void claimedTasksOpenMyTasks() {
        // The right-hand button of the search bar leads to the claimed tasks.
        screen.findViewById(R.id.tv_search_bar_right).performClick();
        Activity mine = AppRunner.open(shadowOf(screen).getNextStartedActivity());
        assertEquals(MyTaskActivity.class, mine.getClass());
        // The claimed-task list loads after opening, so the text 邀请新站长 is awaited.
        Session.await(() -> AppRunner.texts(mine).contains("邀请新站长"));
    }
}
