package com.jd.jrapp.library.sgm.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.config.ApmConfig;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ApmX5WebViewClientTest {

    private static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";
    private HttpServer server;
    private final Map<String, String> received = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String path = exchange.getRequestURI().getPath();
            received.put(path, body.toString("UTF-8"));
            byte[] answer = new byte[0];
            if (path.equals("/android/init")) {
                answer = ("{\"secret\":\"" + KEY + "\",\"token\":\"t1\",\"config\":{\"reportDomain\":\"http://127.0.0.1:"
                        + server.getAddress().getPort() + "\",\"logBatchMax\":10,\"logInterval\":100,"
                        + "\"webViewState\":true,\"errorState\":true}}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        ApmConstants.UPLOAD_DOMAIN = "http://127.0.0.1:" + server.getAddress().getPort();
        java.lang.reflect.Field instance = ApmInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        APM.init(RuntimeEnvironment.getApplication(), new ApmConfig.Builder().setAppName("station")
                .setInitPasskey(KEY).setUuid("device-1").setVersion("100", "1.0.0").build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String await(String path) throws Exception {
        for (int i = 0; i < 100 && !received.containsKey(path); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Thread.sleep(100);
        }
        String body = received.get(path);
        assertNotNull(path, body);
        byte[] key = Base64.decode(KEY, Base64.DEFAULT);
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) (key[i] >>> i);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] zipped = cipher.doFinal(Base64.decode(body, Base64.DEFAULT));
        return new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void finishedPageTimingsAndFailedPagesReachTheApmServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        ApmX5WebViewClient client = new ApmX5WebViewClient();
        view.setWebViewClient(client);
        android.webkit.WebView inner = (android.webkit.WebView) view.getChildAt(0);
        shadowOf(inner).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl("https://127.0.0.1/goods?id=7");
        shadowOf(Looper.getMainLooper()).idle();
        // The page answers the timing script with its performance.timing.
        shadowOf(inner).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"fetchStart\\\":1000,"
                + "\\\"domainLookupStart\\\":1010,\\\"domainLookupEnd\\\":1030,\\\"connectStart\\\":1030,"
                + "\\\"connectEnd\\\":1090,\\\"requestStart\\\":1100,\\\"responseStart\\\":1200,\\\"responseEnd\\\":1250,"
                + "\\\"domInteractive\\\":1400,\\\"domContentLoadedEventEnd\\\":1450,\\\"domComplete\\\":1600,"
                + "\\\"loadEventStart\\\":1620,\\\"redirectCount\\\":1}\"");
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://127.0.0.1/down");

        String timings = await("/android/trace/3");
        assertTrue(timings, timings.contains("\"ldt\":620"));
        assertTrue(timings, timings.contains("\"dnt\":20"));
        assertTrue(timings, timings.contains("\"url\":\"https://127.0.0.1/goods"));
        assertTrue(timings, timings.contains("\"rdc\":1"));
        String errors = await("/android/trace/4");
        assertTrue(errors, errors.contains("\"erm\":\"net::ERR_NAME_NOT_RESOLVED\""));
        assertTrue(errors, errors.contains("\"lc\":\"https://127.0.0.1/down\""));
    }
}
