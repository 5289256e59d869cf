/*
 * Tests ApmX5WebViewClient on an X5 WebView. A page's performance.timing answer becomes a timing
 * record uploaded on trace/3, and a received error becomes an error record uploaded on trace/4.
 * ApmTestSupport.init is called with null crash parameters, and each upload is awaited and opened
 * before its fields are checked.
 */
package com.jd.jrapp.library.sgm.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;
import com.jd.jrapp.library.sgm.ApmTestSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApmX5WebViewClientTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        ApmTestSupport.init(server, null);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    private String await(String path) throws Exception {
        return ApmTestSupport.open(ApmTestSupport.await(server, path).body);
    }

    @Test
    public void finishedPageTimingsAndFailedPagesReachTheApmServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        ApmX5WebViewClient client = new ApmX5WebViewClient();
        view.setWebViewClient(client);
        // The X5 WebView's first child is an android.webkit.WebView, and that inner view's shadow
        // is what drives the page callbacks.
        android.webkit.WebView inner = (android.webkit.WebView) view.getChildAt(0);
        // Makes loads fire the page start and finish callbacks, so the client runs its timing
        // script.
        shadowOf(inner).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl("https://127.0.0.1/goods?id=7");
        // Idling runs the posted callbacks, so the script evaluation is recorded before its
        // callback is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The page answers the timing script with its performance.timing.
        shadowOf(inner).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"fetchStart\\\":1000,"
                + "\\\"domainLookupStart\\\":1010,\\\"domainLookupEnd\\\":1030,\\\"connectStart\\\":1030,"
                + "\\\"connectEnd\\\":1090,\\\"requestStart\\\":1100,\\\"responseStart\\\":1200,\\\"responseEnd\\\":1250,"
                + "\\\"domInteractive\\\":1400,\\\"domContentLoadedEventEnd\\\":1450,\\\"domComplete\\\":1600,"
                + "\\\"loadEventStart\\\":1620,\\\"redirectCount\\\":1}\"");
        // The client is called directly with error code -2, a failure message and the failing URL.
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://127.0.0.1/down");

        String timings = await("/android/trace/3");
        // 620 fits loadEventStart 1620 minus fetchStart 1000; dnt 20 fits domainLookupEnd 1030
        // minus domainLookupStart 1010; rdc comes from redirectCount 1.
        assertTrue(timings, timings.contains("\"ldt\":620"));
        assertTrue(timings, timings.contains("\"dnt\":20"));
        assertTrue(timings, timings.contains("\"url\":\"https://127.0.0.1/goods"));
        assertTrue(timings, timings.contains("\"rdc\":1"));
        String errors = await("/android/trace/4");
        assertTrue(errors, errors.contains("\"erm\":\"net::ERR_NAME_NOT_RESOLVED\""));
        assertTrue(errors, errors.contains("\"lc\":\"https://127.0.0.1/down\""));
    }
}
