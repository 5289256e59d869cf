/*
 * Each test starts one server that answers both the app's API and the APM uploads, and initialises
 * APM against it. It then drives a screen, waits for the upload of one record type and checks
 * fields in its text: type 2 for an API request, type 3 for a web page's timings.
 */
package com.jd.jr.nj.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jd.jr.nj.android.activity.EmptyActivity;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;
import com.jd.jrapp.library.sgm.ApmTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The APM hooks the app builds in (OkHttp3Hook in RetrofitManager, ApmX5WebViewClient under WebClient):
 * once a host has called APM.init, the app's own requests and web pages reach the APM server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmHooksTest {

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

    /** The records of the given type the APM server received, opened. */
    private String trace(int type) throws Exception {
        // Waits through ApmTestSupport for the request on the path /android/trace/<type>, for
        // example /android/trace/2, and returns its body opened to text.
        return ApmTestSupport.open(ApmTestSupport.await(server, "/android/trace/" + type).body);
    }

    @Test
    public void theAppsApiRequestsAreReportedAsNetworkRecords() throws Exception {
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        NativeLinkRouter.route(host, NativeLinkRouter.TALENT_INVITE_FRIENDS_URL);
        // AppRunner.next opens the screen the router started, and that screen's request to the
        // invitation list is the one APM should record.
        AppRunner.next(host);
        server.received("/gw/talent/self/invitation/list");

        String records = trace(2);
        assertTrue(records, records.contains("\"pa\":\"/gw/talent/self/invitation/list\""));
        assertTrue(records, records.contains("\"stu\":200"));
    }

    @Test
    public void theWebScreensPageTimingsAreReported() throws Exception {
        String url = server.url() + "/h5/page.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup().get();
        android.webkit.WebView inner = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        // Robolectric does not load the page, so the client's onPageFinished is called by hand, as
        // the WebView would call it once loading ended.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, url);
        // The page answers the timing script with its performance.timing.
        shadowOf(inner).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"fetchStart\\\":1000,"
                + "\\\"responseStart\\\":1200,\\\"responseEnd\\\":1250,\\\"domComplete\\\":1600,\\\"loadEventStart\\\":1620}\"");

        String records = trace(3);
        assertTrue(records, records.contains("\"url\":\"" + url));
        // 620 is loadEventStart minus fetchStart from the timing answer above: 1620 − 1000.
        assertTrue(records, records.contains("\"ldt\":620"));
    }
}
