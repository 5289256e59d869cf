/*
 * Checks the robot group application list against a stub server that each test starts and signs in
 * to, then stops. When the list opens, it shows the server's applications and tip, and its apply
 * button passes the count left on to the apply screen. The robot entry on the main screen opens
 * the list with a count of its own, worked out from the server's answer. An empty answer shows a
 * toast instead of rows.
 */
package com.jd.jr.nj.android.robot.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Past robot applications, the server's tip, and applying again with the count left. */
@RunWith(RobolectricTestRunner.class)
public class RobotListTest {

    /**
     * Set in setUp for each test, so a test that calls put here changes only its own answers.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // The list is requested as a signed-in station, so signing in must come after the server
        // is up.
        Session.signIn("station01", "123456");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** As the home tab's robot function opens it: the server's count as text. */
    private Activity open() {
        // The count is passed as the text "2", not as a number.
        return AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), RobotListActivity.class)
                .putExtra("extra_robot_left_count", "2"));
    }

    @Test
    public void listShowsApplicationsAndAppliesAgainWithTheCountLeft() {
        Activity screen = open();
        // The rows come back asynchronously, so the test waits for a status text of the default
        // answer before it checks anything else.
        Session.await(() -> AppRunner.texts(screen).contains("审核中"));
        assertTrue(AppRunner.texts(screen).contains("每个站点最多申请5个群"));

        screen.findViewById(R.id.btn_robot_list_apply).performClick();
        Intent apply = shadowOf(screen).getNextStartedActivity();
        assertEquals(RobotApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The "2" passed in as text must reach the apply screen as the int 2, so the list screen
        // converts it.
        assertEquals(2, apply.getIntExtra("extra_robot_left_count", 0));
    }

    @Test
    public void robotEntryOpensTheListOnceNoGroupsAreLeft() {
        // One application whose applyGroupNum is "5", with an empty tip.
        server.put("/gw/robot/apply/result", "{\"tip\":\"\",\"dataList\":[{\"groupName\":\"群1\",\"status\":\"审核中\",\"applyGroupNum\":\"5\"}]}");
        // Follows the chat robot link from the main screen and takes the intent it starts for
        // RobotListActivity.
        Intent list = MainScreen.started(AppRunner.openLink(NativeLinkRouter.CHAT_ROBOT_URL), RobotListActivity.class);
        // From that single five-group answer, the entry works out "0" and passes it as text.
        assertEquals("0", list.getStringExtra("extra_robot_left_count"));
    }

    @Test
    public void noApplicationsSaysSo() {
        server.put("/gw/robot/apply/result", "{\"tip\":\"\",\"dataList\":[]}");
        open();
        // A toast is the only visible sign of an empty list, so the test waits for its text.
        Session.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
