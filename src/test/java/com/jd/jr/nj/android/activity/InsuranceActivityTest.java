/*
 * Opens the insurance native link against a stub server and checks that the routed screen is
 * InsuranceActivity and that it comes to show both a product name and an insurer name from the
 * server's list.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/** 保险推广 from its native link: the insurance products the server lists. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceActivityTest {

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
    public void listsTheProducts() {
        Activity insurance = AppRunner.openLink(NativeLinkRouter.INSURANCE_URL);
        assertEquals(InsuranceActivity.class, insurance.getClass());
        // The texts arrive asynchronously, so await polls until both are on screen at the same
        // time.
        Session.await(() -> AppRunner.texts(insurance).containsAll(Arrays.asList("农房财产险", "示例保险公司")));
    }
}
