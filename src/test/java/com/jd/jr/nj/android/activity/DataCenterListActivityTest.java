/*
 * Opens the data-centre list through AppRunner.openLink with DATA_CENTER_URL and waits for two
 * statistics from the server. It then clicks the first and checks that DataCenterDetailActivity
 * opens and shows its table texts. The StubServer is started before the test and stopped after it.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** 数据中心 from its native link: the server's statistics listed; one opens its table. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void listedStatisticOpensItsTable() {
        Activity centre = AppRunner.openLink(NativeLinkRouter.DATA_CENTER_URL);
        ListView list = centre.findViewById(R.id.lv_data_center_list);
        // Exactly two items means the server's whole list has loaded.
        Session.await(() -> list.getAdapter().getCount() == 2);
        // Clicking position 0 with a built view runs the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity records = AppRunner.next(centre);
        assertEquals(DataCenterDetailActivity.class, records.getClass());
        Session.await(() -> AppRunner.texts(records).contains("惠农卡"));
        assertTrue(AppRunner.texts(records).contains("办卡记录"));
    }
}
