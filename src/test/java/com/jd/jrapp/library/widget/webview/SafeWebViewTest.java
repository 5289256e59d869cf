/*
 * Checks the web view wrapper in two ways. First, a static service supplies the user agent and
 * hears page loads until the view is destroyed. Second, the timeout client reports a page that
 * starts but never finishes, and stops its timer once a page finishes. The platform WebView inside
 * the wrapper is reached through the Robolectric shadow to read settings and trigger client
 * callbacks.
 */
package com.jd.jrapp.library.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jd.jr.nj.android.Session;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class SafeWebViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects loaded URLs from both the service and the client; timeouts counts onTimeout calls.
     */
    private final List<String> loaded = new ArrayList<>();
    private int timeouts;

    @After
    public void tearDown() {
        // The service is set through a static setter, so it is cleared after every test to keep it
        // from carrying into the next one.
        SafeWebView.setWebviewService(null);
    }

    private static android.webkit.WebView inner(WebView view) {
        // The wrapper holds the platform WebView as its first child, and the shadow calls below
        // need that inner view.
        return (android.webkit.WebView) view.getChildAt(0);
    }

    @Test
    public void webViewTakesTheServiceUserAgentAndReportsLoadsUntilDestroyed() {
        SafeWebView.setWebviewService(new WebViewService() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String getUserAgent(WebView webView) {
                return "station/1.0";
            }

            @Override
            public void onPageUrlLoaded(WebView view, String url) {
                loaded.add(url);
            }
        });
        // Settings are checked right after construction: the user agent comes from the service,
        // JavaScript is on and file access is off.
        SafeWebView view = new SafeWebView(activity);
        android.webkit.WebSettings settings = inner(view).getSettings();
        assertEquals("station/1.0", settings.getUserAgentString());
        assertTrue(settings.getJavaScriptEnabled());
        assertFalse(settings.getAllowFileAccess());

        // The service hears the first load. After destroy(), the second loadUrl must not reach it,
        // so the list holds only the first URL.
        view.loadUrl("http://127.0.0.1/help");
        assertEquals("http://127.0.0.1/help", shadowOf(inner(view)).getLastLoadedUrl());
        view.destroy();
        view.loadUrl("http://127.0.0.1/other");
        assertEquals("[http://127.0.0.1/help]", loaded.toString());
    }

    private TimeoutWebViewClient client(long timeoutMillis) throws Exception {
        // Subclasses the client to count timeouts and record finished URLs, and still calls
        // super.onPageFinished so the client can stop its timer. The private timeoutMillis is then
        // overwritten by reflection so each test picks its own limit.
        TimeoutWebViewClient client = new TimeoutWebViewClient() {
            @Override
            public void onTimeout() {
                timeouts++;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loaded.add(url);
            }
        };
        Field field = TimeoutWebViewClient.class.getDeclaredField("timeoutMillis");
        field.setAccessible(true);
        field.setLong(client, timeoutMillis);
        return client;
    }

    @Test
    public void aPageThatDoesNotFinishInTimeIsReportedAndAFinishedOneIsNot() throws Exception {
        SafeWebView view = new SafeWebView(activity);
        view.setWebViewClient(client(50));
        activity.setContentView(view);
        // Still loading: the page start comes and no finish follows.
        view.loadUrl("http://127.0.0.1/slow");
        shadowOf(inner(view)).getWebViewClient().onPageStarted(inner(view), "http://127.0.0.1/slow", null);
        Session.await(() -> timeouts == 1);

        SafeWebView quick = new SafeWebView(activity);
        TimeoutWebViewClient quickClient = client(200);
        quick.setWebViewClient(quickClient);
        activity.setContentView(quick);
        // The shadow runs the start and finish callbacks for the next load, and idling delivers
        // them, so this page finishes well within its 200 ms limit.
        shadowOf(inner(quick)).performSuccessfulPageLoadClientCallbacks();
        quick.loadUrl("http://127.0.0.1/quick");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[http://127.0.0.1/quick]", loaded.toString());
        // the finish stopped the page's timer: it takes no task any more, so none reports the page
        Field timer = TimeoutWebViewClient.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // java.util.Timer throws IllegalStateException from schedule once it has been cancelled,
        // so this proves the finish cancelled the client's timer.
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(quickClient)).schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        // The count stays at 1: the quick page added no timeout of its own.
        assertEquals(1, timeouts);
    }
}
