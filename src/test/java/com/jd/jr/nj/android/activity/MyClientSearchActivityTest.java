/*
 * Opens the client search screen directly, and each search sets the box's text and fires its IME
 * search action, as the keyboard's search key would. The tests cover a matching keyword, results
 * for clients that are not the station's own, a notice for no results followed by a search that
 * finds clients, and a blank keyword with and without earlier results. Several tests replace the
 * server's /gw/customer/list answer with server.put before searching.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** 客户搜索: a keyword finds the matching clients; a blank one is refused with the screen's own message. */
@RunWith(RobolectricTestRunner.class)
public class MyClientSearchActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = Session.start();
    }

    @After
    public void stopServer() {
        Session.stop(server);
    }

    private static void search(Activity screen, String words) {
        EditText box = screen.findViewById(R.id.et_my_client_search);
        // The text is set before the action fires, so the search sees the new words.
        box.setText(words);
        // onEditorAction runs the box's editor-action handling the same way the keyboard's search
        // key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keywordFindsMatchingClients() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyClientSearchActivity.class));
        search(screen, "zhang");
        Session.await(() -> AppRunner.texts(screen).contains("示例商城账号：zhangsan_jd"));
        // A second client from the server's default answer must not match the keyword.
        assertFalse(AppRunner.texts(screen).contains("示例商城账号：lisi_jd"));
        // The keyword must have reached the server as the search field of a list request.
        LoadWait.sent(server, "/gw/customer/list", "search=zhang");
    }

    @Test
    public void notMineResultsStopAtTheirTotal() {
        // Both rows have exist false and carry a phone number and bind status instead of a pin.
        server.put("/gw/customer/list", "{\"list\": [{\"exist\": false, \"mobile\": \"13800001111\", \"bindStatus\": \"未绑定\"},"
                + " {\"exist\": false, \"mobile\": \"13800002222\", \"bindStatus\": \"已绑定其他站点\"}]}");
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyClientSearchActivity.class));
        search(screen, "138");
        Session.await(() -> AppRunner.texts(screen).contains("手机号：13800002222"));
        // the rows' layout asks for the next page at once unless the total is known
        assertFalse(AppRunner.texts(screen).contains("正在加载..."));
        // No request for page 2 may have gone out once these results were shown.
        assertTrue(server.received("/gw/customer/list").stream().noneMatch(s -> s.body.contains("page_index=2")));
    }

    @Test
    public void aSearchWithResultsAfterOneWithoutShowsNoNotice() {
        server.put("/gw/customer/list", "{\"res_code\":6001,\"info\":\"没有找到客户\"}");
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyClientSearchActivity.class));
        search(screen, "wang");
        // The notice text comes from the server's info field.
        Session.await(() -> AppRunner.texts(screen).contains("没有找到客户"));
        server.put("/gw/customer/list", "{\"list\":[{\"exist\":true,\"jdPin\":\"wangwu_jd\"}]}");
        search(screen, "wangwu");
        Session.await(() -> AppRunner.texts(screen).contains("示例商城账号：wangwu_jd"));
        // Results from the second search must replace the earlier notice.
        assertFalse(AppRunner.texts(screen).contains("没有找到客户"));
    }

    @Test
    public void blankKeywordIsRefused() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyClientSearchActivity.class));
        // Three spaces count as blank and are refused with a toast.
        search(screen, "   ");
        assertEquals("请输入有效字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankKeywordAfterResultsKeepsThem() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyClientSearchActivity.class));
        search(screen, "zhang");
        Session.await(() -> AppRunner.texts(screen).contains("示例商城账号：zhangsan_jd"));

        search(screen, "   ");
        ListView list = screen.findViewById(R.id.lv_my_client_search_list);
        list.requestLayout();     // the next layout, as the closing keyboard brings
        // Waits until the layout pass has run, so the rows are checked after it rather than
        // before.
        Session.await(() -> !list.isLayoutRequested());
        assertEquals("请输入有效字符", ShadowToast.getTextOfLatestToast());
        // The earlier results must still be shown after the blank keyword was refused.
        assertTrue(AppRunner.texts(screen).contains("示例商城账号：zhangsan_jd"));
    }
}
