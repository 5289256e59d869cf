/*
 * Checks the first-buy data screen against the stub. It opens on the latest time's rows and sends
 * the UNION_FIRST_BUY type. Picking a filter in the grid then sends a new request with that state
 * and replaces the rows with the answer for it.
 */
package com.jd.jr.nj.android.union;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.activity.LoadWait;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** 数据中心 (联盟首购): the latest time's items, then a filter picked in the grid reloads page 1. */
@RunWith(RobolectricTestRunner.class)
public class UnionFirstBuyActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = Session.start();
    }

    @After
    public void stopServer() {
        Session.stop(server);
    }

    @Test
    public void itemsOfTheLatestTimeThenOfThePickedFilter() {
        DataCenter firstBuy = new DataCenter();
        firstBuy.setName("联盟首购");
        firstBuy.setKey("UNION_FIRST_BUY");
        // data_type carries the DataCenter whose key picks the kind of data the screen loads.
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), UnionFirstBuyActivity.class)
                .putExtra("data_type", firstBuy));
        Session.await(() -> AppRunner.texts(screen).contains("钱*"));
        // These checks pin exactly which rows and time label the first answer brings.
        assertTrue(AppRunner.texts(screen).contains("2026-03"));
        assertTrue(AppRunner.texts(screen).contains("赵*"));
        assertFalse(AppRunner.texts(screen).contains("孙*"));
        // Confirms that the list request carried the type taken from the extra.
        LoadWait.sent(server, ".*/dataCenter/listData", "type=UNION_FIRST_BUY");

        screen.findViewById(R.id.vUnionFilterPicker).performClick();
        GridView grid = screen.findViewById(R.id.gvFilterShow);
        // The grid is filled asynchronously, so the test waits until there is more than one cell
        // to pick from.
        Session.await(() -> grid.getChildCount() > 1);
        StateColours.assertChosenShows(grid, R.id.btn_category_type);
        // Clicks a view that the adapter builds fresh, not the one on screen. That works because
        // the click listener is set in getView.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_category_type).performClick();
        // Picking the second filter sends set_state=1, and a new request is what makes the list
        // reload.
        LoadWait.sent(server, ".*/dataCenter/listData", "set_state=1");
        // Waiting for the old row to go proves the list was replaced rather than added to.
        Session.await(() -> !AppRunner.texts(screen).contains("钱*"));
        assertTrue(AppRunner.texts(screen).contains("赵*"));
    }
}
