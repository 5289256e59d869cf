/*
 * Checks that a report whose upload fails is saved as a file in QiDianMain.tempDir. That file is
 * sent again, then deleted, once a connectivity-change broadcast arrives while a server is
 * reachable. The first server is stopped so the first upload fails, and a second server started
 * through Session receives the resend.
 */
package com.jd.jr.autodata.qidian.report;

import static com.jd.jr.nj.android.Session.await;
import static com.jd.jr.autodata.TraceTestSupport.idleWorker;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jd.jr.autodata.TraceTestSupport;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.autodata.qidian.QiDianMain;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReportDataMangerTest {

    @Test
    public void aFailedUploadIsKeptAndResentWhenTheNetworkChanges() throws Exception {
        StubServer down = TraceTestSupport.start();
        down.stop();
        QiDianTrace.getInstance().appendLog("{\"business_id\":\"kept\"}");
        ReportDataManger.getsInstance().reportData(false);
        idleWorker();
        // Exactly one file means the single appended entry was kept rather than dropped.
        File[] failed = new File(QiDianMain.tempDir).listFiles();
        assertEquals(1, failed.length);

        StubServer up = Session.start();
        try {
            // HOST is pointed at the live server before the broadcast, so the resend it triggers
            // goes there.
            Configure.HOST = up.url();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            idleWorker();
            // Session.await runs the main looper for up to ten seconds, until the request has
            // arrived and the saved file is gone.
            await(() -> up.received("/report").size() == 1 && new File(QiDianMain.tempDir).listFiles().length == 0);
            JSONObject body = new JSONObject(up.received("/report").get(0).body);
            assertEquals("kept", body.getJSONArray("data").getJSONObject(0).getString("business_id"));
            assertEquals(0, new File(QiDianMain.tempDir).listFiles().length);
        } finally {
            Session.stop(up);
        }
    }
}
