/*
 * Opens the contract list from its native link and checks two things: the contract fields shown in
 * the list, and that tapping the first contract opens a content screen whose WebView is loaded
 * with that contract's HTML body.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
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

/** 我的合同 from its native link: the contracts, one opened as its HTML text. */
@RunWith(RobolectricTestRunner.class)
public class MyContractListActivityTest {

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
    public void contractOpensAsItsText() {
        // AppRunner.openLink opens the screen for the link without a host activity.
        Activity contracts = AppRunner.openLink(NativeLinkRouter.MY_CONTRACTS_URL);
        Session.await(() -> AppRunner.texts(contracts).contains("签约主体：站点服务协议"));
        assertTrue(AppRunner.texts(contracts).contains("合同状态：已生效"));

        ListView list = contracts.findViewById(R.id.lv_tab4_contract);
        // The first row's view is built with getView and passed to performItemClick at position 0
        // with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity content = AppRunner.next(contracts);
        assertEquals(MyContractContentActivity.class, content.getClass());
        WebView page = content.findViewById(R.id.wv_tab4_contract_content);
        // The body reaches the WebView through loadDataWithBaseURL; the shadow keeps the last
        // call's data, which must be the HTML string unchanged.
        assertEquals("<p>站点服务协议正文</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
