package com.jd.jr.nj.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.TaskListActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The mine tab's fragment, signed in as station01. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.signIn("station01", "123456");
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        Session.await(() -> AppRunner.texts(main).containsAll(Arrays.asList("320.50", "station01", "任务中心")));
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void mineTabShowsUserInfoCommissionAndMenu() {
        List<String> texts = AppRunner.texts(main);
        assertTrue(texts.contains("station01"));
        assertTrue(texts.contains("站长"));
        assertTrue(texts.contains("本月待发放(元)"));
        assertTrue(texts.contains("230.00"));
        assertTrue(texts.contains("任务中心"));
    }

    @Test
    public void menuItemOpensItsScreen() {
        View item = find(main.getWindow().getDecorView(), "任务中心");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals(TaskListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingTheInviteCodeCopiesIt() {
        Session.await(() -> AppRunner.texts(main).contains("NJ8801 "));
        main.findViewById(R.id.tv_tab4_invite_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NJ8801", clipboard.getText().toString());
    }
}
