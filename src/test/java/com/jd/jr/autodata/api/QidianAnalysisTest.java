/*
 * Exercises the QidianAnalysis facade. It covers trace switches and white list loading, the
 * buffering of click, event and page-view records in QiDianTrace, batch upload to /report, direct
 * DAU upload, view ids, page data and image urls, visualized snapshots and WebView page views.
 * setUp runs TraceTestSupport.start, so the tracker is already started for app nj with pin pin-1
 * and its buffer is empty. QiDianTrace.pop returns the buffered record string and clears it, and
 * uploads appear on the StubServer once idleWorker has run the work thread. Tests that change
 * static settings restore them in finally blocks, so later tests see the usual values.
 */
package com.jd.jr.autodata.api;

import static com.jd.jr.nj.android.Session.await;
import static com.jd.jr.autodata.TraceTestSupport.event;
import static com.jd.jr.autodata.TraceTestSupport.idleWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.jr.autodata.TraceTestSupport;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.core.trace.QiDianViewBinder;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.autodata.qidian.Contants;
import com.jd.jr.autodata.qidian.QiDianPageReport;
import com.jd.jr.autodata.qidian.WhiteListManger;
import com.jd.jr.autodata.storage.reportbean.DAUInfo;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QidianAnalysisTest {

    private StubServer server;
    private QidianAnalysis analysis;

    @Before
    public void setUp() throws Exception {
        server = TraceTestSupport.start();
        // Null is enough here because start has already given the instance its context.
        analysis = QidianAnalysis.getInstance(null);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void startTraceCountsTheVisitAndLoadsSwitchAndWhiteList() throws Exception {
        long visits = QiDianPageReport.mAccessCount;
        analysis.startTrace("nj", new TraceTestSupport.Proxy("pin-1"));
        // Each startTrace call raises the static access count by one.
        assertEquals(visits + 1, QiDianPageReport.mAccessCount);

        // The switch values and the white list arrive asynchronously, so the test waits until both
        // are present before asserting.
        await(() -> analysis.getEx5SwitchValue(6) && WhiteListManger.getsInstance().isPageWhiteList("HiddenActivity"));
        assertTrue(analysis.getEx5SwitchValue(5));
        assertTrue(analysis.getEx5SwitchValue(6));
        assertTrue(WhiteListManger.getsInstance().isPageWhiteList("HiddenActivity"));
    }

    @Test
    public void tenClicksAreUploadedAsOneReport() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten clicks reach the report count of 10, the value the reportNums test restores, and
            // that triggers one upload.
            analysis.reportClickDataWithConverter(null, event(5, "click-" + i));
        }
        idleWorker();
        await(() -> server.received("/report").size() == 1);

        JSONObject body = new JSONObject(server.received("/report").get(0).body);
        assertEquals("nj", body.getString("appName"));
        assertEquals("pin-1", body.getString("pin"));
        JSONArray data = body.getJSONArray("data");
        // All ten records go in one data array in report order, with appName and pin taken from
        // startTrace; afterwards the buffer is empty.
        assertEquals(10, data.length());
        assertEquals("click-0", data.getJSONObject(0).getString("business_id"));
        assertEquals(5, data.getJSONObject(9).getInt("eventType"));
        assertEquals("", QiDianTrace.getInstance().pop());
    }

    @Test
    public void eventsAreBufferedAndDauIsSentDirectly() throws Exception {
        analysis.reportEventDataWithConverter(event(9, "ev-1"));
        // Each record begins with the three-character separator $:$, which substring(3) drops
        // before the JSON is parsed.
        JSONObject record = new JSONObject(QiDianTrace.getInstance().pop().substring(3));
        assertEquals("ev-1", record.getString("business_id"));
        // seq_num is stamped from the current access sequence.
        assertEquals(QiDianPageReport.sCurrentAccessSequence, record.getInt("seq_num"));

        // DAU data skips the buffer and is posted to /dau once the worker runs.
        analysis.reportDAUData(new DAUInfo(RuntimeEnvironment.getApplication()));
        idleWorker();
        await(() -> server.received("/dau").size() == 1);
        assertEquals("nj", new JSONObject(server.received("/dau").get(0).body).getString("appName"));
    }

    @Test
    public void pageViewIsRecordedAfterResume() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Setting up the activity can already buffer records, so the buffer is cleared before the
        // page view under test.
        QiDianTrace.getInstance().pop();
        analysis.reportAutoPVDataWithConverter(activity, event(7, "pv-1"));
        // The page view is written only after main looper time passes, so the clock moves on 200
        // ms; the last record after splitting on $:$ is the page view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        String[] records = QiDianTrace.getInstance().pop().split("\\$:\\$");
        JSONObject pv = new JSONObject(records[records.length - 1]);
        assertEquals("pv-1", pv.getString("business_id"));
        assertEquals("FragmentActivity", pv.getString("pageName"));
        assertEquals(QiDianPageReport.sCurrentAccessSequence, pv.getInt("accessSequence"));
    }
    @Test
    public void viewIdsFollowTheHierarchyAndStayOnTheView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout group = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setId(42);
        group.addView(new TextView(activity));
        group.addView(button);
        activity.setContentView(group);

        // The id begins with c#, the hash of the page name, the view id 42 and then 1 and 0; only
        // this prefix is checked.
        String vid = analysis.getViewId2020(button, button, "", 1);
        assertTrue(vid, vid.startsWith("c#" + QiDianTrace.getPageName(button).hashCode() + "#42#1#0"));
        // With no view, the fixed string 2020_VID comes back.
        assertEquals("2020_VID", analysis.getViewId2020(null, null, "", 1));
        // For a view, getQDVid gives the same id as getViewId2020 whatever string comes first;
        // with no view and cms-1 as the second argument, it answers cms.
        assertEquals(vid, analysis.getQDVid("", null, button));
        assertEquals(vid, analysis.getQDVid("other", null, button));
        assertEquals("cms", analysis.getQDVid("", "cms-1", null));
    }

    @Test
    public void pageDataCallbackAndImagesGoIntoRecords() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout group = new LinearLayout(activity);
        ImageView image = new ImageView(activity);
        group.addView(image);
        activity.setContentView(group);
        // The extra page data goods is joined to the page name with an underscore, as in
        // FragmentActivity_goods.
        QidianAnalysis.putQidianExtParam(activity, "goods");
        analysis.traceImageView(image, "https://img.example/a.png");
        List<String> seen = new ArrayList<>();
        // The callback receives each record's JSON; it is cleared in finally so later traces do
        // not reach this list.
        analysis.setReportCallback(seen::add);
        try {
            QiDianTrace.getInstance().pop();
            // Tracing the group gives a record that carries the url registered on its ImageView.
            QiDianTrace.getInstance().trace("", 5, group);
        } finally {
            analysis.setReportCallback(null);
        }

        JSONObject record = new JSONObject(QiDianTrace.getInstance().pop().substring(3));
        assertEquals("FragmentActivity_goods", record.getString("pageName"));
        assertEquals("https://img.example/a.png", record.getString("imageUrl"));
        assertEquals(record.toString(), new JSONObject(seen.get(0)).toString());
    }

    @Test
    public void visualizedCodeTurnsClicksIntoSnapshots() throws Exception {
        // Both codes are sent to the server; the test waits until Configure.VISUALIZED_CODE holds
        // vc-1.
        analysis.getVisualizedCode(server.url() + "/visualized/check?code=nope", "nope");
        analysis.getVisualizedCode(server.url() + "/visualized/check?code=vc-1", "vc-1");
        await(() -> "vc-1".equals(Configure.VISUALIZED_CODE));
        try {
            assertEquals("vc-1", Configure.VISUALIZED_CODE);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Button button = new Button(activity);
            button.setText("Share");
            activity.setContentView(button);
            AtomicInteger clicks = new AtomicInteger();
            // With a visualized code set, the wrapped listener posts a snapshot of the page's
            // views to /visualized and does not call the original listener, so clicks stays 0.
            View.OnClickListener wrapped = new QiDianViewBinder().injectOnClick(button, v -> clicks.incrementAndGet());
            wrapped.onClick(button);
            idleWorker();
            await(() -> server.received("/visualized").size() == 1);

            assertEquals(0, clicks.get());
            JSONObject snapshot = new JSONObject(server.received("/visualized").get(0).body);
            assertEquals("vc-1", snapshot.getString("code"));
            assertEquals("Share", snapshot.getJSONArray("views").getJSONObject(0).getString("text"));
        } finally {
            // Cleared so that clicks in other tests run their listeners again.
            Configure.VISUALIZED_CODE = "";
        }
    }
    @Test
    public void reportNumsAndTheTraceSwitchRuleTheBuffer() throws Exception {
        // A report count of 3 makes three clicks upload one batch of three records.
        QidianAnalysis.setReportNums(3, 0, 0);
        try {
            for (int i = 0; i < 3; i++) {
                analysis.reportClickDataWithConverter(null, event(5, "n-" + i));
            }
            idleWorker();
            await(() -> server.received("/report").size() == 1);
            assertEquals(3, new JSONObject(server.received("/report").get(0).body).getJSONArray("data").length());
        } finally {
            QidianAnalysis.setReportNums(10, 0, 0);
        }

        // With tracing off, a click adds nothing to the buffer.
        analysis.setOpenTrace(false);
        try {
            analysis.reportClickDataWithConverter(null, event(5, "off"));
        } finally {
            analysis.setOpenTrace(true);
        }
        assertEquals("", QiDianTrace.getInstance().pop());
    }

    @Test
    public void webViewPageIsReportedAsH5PageView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        webView.loadUrl("https://h5.example/goods?id=1");
        // initTraceWebview turns JavaScript on, and traceWebiew then buffers an H5 page view with
        // page name WebActivity and the loaded url.
        analysis.initTraceWebview(webView);
        analysis.traceWebiew(webView, activity);

        JSONObject pv = new JSONObject(QiDianTrace.getInstance().pop().substring(3));
        assertEquals(Contants.EVENT_TYPE_PV_H5, pv.getInt("eventType"));
        assertEquals("WebActivity", pv.getString("pageName"));
        assertEquals("https://h5.example/goods?id=1", pv.getString("webViewURL"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
