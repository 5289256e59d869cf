/*
 * Robolectric tests feed a decoded QR result straight into the scan screen and let a stub server
 * answer the gift-code request. A known code is sent as recordId, and the screen then starts the
 * station gift screen, sets a result carrying the code, and finishes. An unknown code shows the
 * server's message as a toast, and the screen stays open to scan again.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A scanned station-gift code is submitted; the server's answer decides where the scan goes. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Builds a live scan screen and calls onScannerCompletion directly with a QR_CODE Result, so
     * no camera is involved.
     */
    private static ScanCodeActivity scan(String code) {
        ScanCodeActivity screen = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        screen.onScannerCompletion(new Result(code, null, null, BarcodeFormat.QR_CODE), null, null);
        return screen;
    }

    @Test
    public void scannedGiftCodeIsSubmittedAndOpensTheGiftCustomers() throws Exception {
        ScanCodeActivity screen = scan("GIFT-0001");
        // The submit is asynchronous, so the test waits for the screen to finish before reading
        // what it started.
        Session.await(screen::isFinishing);

        assertTrue(server.received("/gw/station/gift/scan").get(0).body.contains("recordId=GIFT-0001"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StationGiftActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("go_coupon_customer", false));
        // The result code 12121 and the qrCode extra are what the screen hands back to the
        // activity that started it.
        assertEquals(12121, shadowOf(screen).getResultCode());
        assertEquals("GIFT-0001", shadowOf(screen).getResultIntent().getStringExtra("qrCode"));
    }

    @Test
    public void unknownCodeShowsTheServersMessageAndKeepsScanning() throws Exception {
        ScanCodeActivity screen = scan("NOT-A-GIFT");
        // The toast comes from the server's answer, so the test waits for that exact text.
        Session.await(() -> "无效的礼品码".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("无效的礼品码", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
