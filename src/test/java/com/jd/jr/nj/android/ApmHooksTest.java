package com.jd.jr.nj.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.jd.jr.nj.android.activity.EmptyActivity;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;
import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.config.ApmConfig;
import com.jd.jrapp.library.sgm.constants.ApmConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The APM hooks the app builds in (OkHttp3Hook in RetrofitManager, ApmX5WebViewClient under WebClient):
 * once a host has called APM.init, the app's own requests and web pages reach the APM server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmHooksTest {

    private static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";     // the "secret" of /android/init in data.json
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        ApiConstants.API_BASE_URL = server.url();
        ApmConstants.UPLOAD_DOMAIN = server.url();
        Field instance = ApmInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        APM.init(RuntimeEnvironment.getApplication(), new ApmConfig.Builder().setAppName("station")
                .setInitPasskey(KEY).setUuid("device-1").setVersion("100", "1.0.0").build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The records of the given type the APM server received, opened (Base64, AES/CBC, gzip). */
    private String trace(int type) throws Exception {
        List<StubServer.Seen> seen = null;
        for (int i = 0; i < 10 && (seen == null || seen.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));     // the collector's send tick
            seen = server.received("/android/trace/" + type);
        }
        byte[] key = Base64.decode(KEY, Base64.DEFAULT);
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) (key[i] >>> i);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] zipped = cipher.doFinal(Base64.decode(seen.get(0).body, Base64.DEFAULT));
        return new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theAppsApiRequestsAreReportedAsNetworkRecords() throws Exception {
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        NativeLinkRouter.route(host, NativeLinkRouter.TALENT_INVITE_FRIENDS_URL);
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
        shadowOf(inner).getWebViewClient().onPageFinished(inner, url);
        // The page answers the timing script with its performance.timing.
        shadowOf(inner).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"fetchStart\\\":1000,"
                + "\\\"responseStart\\\":1200,\\\"responseEnd\\\":1250,\\\"domComplete\\\":1600,\\\"loadEventStart\\\":1620}\"");

        String records = trace(3);
        assertTrue(records, records.contains("\"url\":\"" + url));
        assertTrue(records, records.contains("\"ldt\":620"));
    }
}
