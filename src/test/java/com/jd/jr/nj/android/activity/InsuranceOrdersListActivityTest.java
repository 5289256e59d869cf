/*
 * Opens InsuranceOrdersListActivity on a stub server and follows its loading: the header and the
 * three status tabs fill in from the server, the first tab's orders load, and selecting another
 * tab swaps the list. A second test cuts the network through LoadWait, checks the retry state, and
 * checks that retrying rebuilds the tabs without duplicating them.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** 保险订单: commission header, policy-status tabs and the orders of the chosen status. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceOrdersListActivityTest {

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
    public void headerTabsAndOrdersOfTheChosenStatus() {
        DataCenter insurance = new DataCenter();
        insurance.setName("保险订单");
        insurance.setKey("INSURANCE");
        // The DataCenter extra supplies the header's name and the INSURANCE key, which the order
        // query carries as bizType, as the LoadWait.sent check below confirms.
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), InsuranceOrdersListActivity.class)
                .putExtra("data_type", insurance));
        TabLayout tabs = screen.findViewById(R.id.tb_insurance_order_list_status_tabs);
        RecyclerView list = screen.findViewById(R.id.rv_insurance_order_list);
        Session.await(() -> tabs.getTabCount() == 3 && AppRunner.texts(screen).contains("260.00"));
        assertTrue(AppRunner.texts(screen).contains("保险订单"));
        // The third header block is set to GONE as a whole, so its title text is not shown either.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.layout_insurance_order_list_header_block_3)).getVisibility());
        assertFalse(screen.findViewById(R.id.tv_insurance_order_list_header_title_3).isShown());     // with its block
        Session.await(() -> AppRunner.texts(screen).contains("农房财产险"));
        LoadWait.sent(server, ".*/queryInsuranceOrderList", "bizType=INSURANCE");

        // Tab 2 is the third status; its orders replace those of the first tab, so the old product
        // name must vanish as the new one appears.
        tabs.getTabAt(2).select();
        Session.await(() -> AppRunner.texts(screen).contains("意外伤害险") && !AppRunner.texts(screen).contains("农房财产险"));
    }

    @Test
    public void retryAfterNoNetworkKeepsOneSetOfTabs() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), InsuranceOrdersListActivity.class));
        TabLayout tabs = screen.findViewById(R.id.tb_insurance_order_list_status_tabs);
        Session.await(() -> tabs.getTabCount() == 3);
        // With the network off, selecting tab 1 makes the state layout show its first child, the
        // prompt that offers a retry.
        LoadWait.network(false);
        tabs.getTabAt(1).select();
        ViewGroup state = screen.findViewById(R.id.layout_insurance_order_list_state);
        Session.await(() -> state.getChildAt(0).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.texts(screen).contains("网络不可用，点击重试"));

        LoadWait.network(true);
        // The current first tab is kept so the wait below can tell when the retry has replaced the
        // tabs: either tab 0 is a new object or tabs were added past three.
        TabLayout.Tab first = tabs.getTabAt(0);
        state.getChildAt(0).performClick();
        ViewGroup loading = (ViewGroup) state.getChildAt(1);   // the spinner while the retry runs
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(loading.getChildAt(0) instanceof ProgressBar);
        Session.await(() -> tabs.getTabAt(0) != first || tabs.getTabCount() > 3);   // the retry's tabs are in
        // A count of exactly three after the retry means the old tabs were replaced, not left in
        // place with the new ones appended.
        assertEquals(3, tabs.getTabCount());
    }
}
