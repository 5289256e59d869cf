package com.jd.jrapp.library.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.jd.jrapp.library.sgm.bean.ApmErrorLogMonitor;
import com.jd.jrapp.library.sgm.config.ApmConfig;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.JavaCrashHandler;
import com.jd.jrapp.library.sgm.crash.params.CrashInitParameters;
import com.jd.jrapp.library.sgm.network.urlconnection.ApmHttpUrlConnection;
import com.jd.jrapp.library.sgm.network.urlconnection.UrlConnectionHook;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ApmUploadTest {

    private static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";
    private HttpServer server;
    private final Map<String, String[]> received = new ConcurrentHashMap<>();
    private File crashDir;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String path = exchange.getRequestURI().getPath();
            received.put(path, new String[]{exchange.getRequestHeaders().getFirst("Sgm-App-Name"),
                    exchange.getRequestHeaders().getFirst("Sgm-Token"), body.toString("UTF-8")});
            byte[] answer = new byte[0];
            if (path.equals("/android/init")) {
                answer = ("{\"secret\":\"" + KEY + "\",\"token\":\"t1\",\"config\":{\"reportDomain\":\"http://127.0.0.1:"
                        + server.getAddress().getPort() + "\",\"logBatchMax\":10,\"logInterval\":100,\"netState\":true,"
                        + "\"errorState\":true,\"crashState\":true}}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        ApmConstants.UPLOAD_DOMAIN = "http://127.0.0.1:" + server.getAddress().getPort();
        // Robolectric ends background loopers after each test: a fresh collector for this one.
        java.lang.reflect.Field instance = ApmInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        crashDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crash");
        crashDir.mkdirs();
        CrashInitParameters parameters = new CrashInitParameters();
        parameters.logDir = crashDir.getPath();
        APM.init(RuntimeEnvironment.getApplication(), new ApmConfig.Builder().setAppName("station")
                .setInitPasskey(KEY).setUuid("device-1").setVersion("100", "1.0.0").setCrashParameters(parameters).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String[] await(String path) throws Exception {
        for (int i = 0; i < 100 && !received.containsKey(path); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Thread.sleep(100);
        }
        return received.get(path);
    }

    /** Base64, AES/CBC with iv[i] = key[i] >>> i, then gunzip. */
    private static String decrypt(String body) throws Exception {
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
    public void queuedRecordsAreSentInBatchesAfterServerInit() throws Exception {
        ApmErrorLogMonitor error = new ApmErrorLogMonitor();
        error.type = 3;
        error.errorMsg = "bad sign";
        ApmInstance.getInstance().addErrorLogMonitor(error);

        HttpURLConnection connection = (HttpURLConnection) UrlConnectionHook.openConnection(
                new URL(ApmConstants.UPLOAD_DOMAIN + "/api/goods").openConnection());
        assertTrue(connection instanceof ApmHttpUrlConnection);
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();

        String[] init = await("/android/init");
        assertNotNull(init);
        assertTrue(init[2].contains("\"ap\":\"station\""));

        String[] errors = await("/android/trace/4");
        assertNotNull(errors);
        assertEquals("t1", errors[1]);
        String json = decrypt(errors[2]);
        assertTrue(json.contains("\"erm\":\"bad sign\""));
        assertTrue(json.contains("\"dev\":\"device-1\""));

        String[] network = await("/android/trace/2");
        assertNotNull(network);
        String netJson = decrypt(network[2]);
        assertTrue(netJson.contains("\"pa\":\"/api/goods\""));
        assertTrue(netJson.contains("\"stu\":200"));
    }

    @Test
    public void javaCrashIsSavedUploadedAndHandedOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = (t, e) -> handedOn[0] = e;
        Thread.setDefaultUncaughtExceptionHandler(previous);
        JavaCrashHandler.getInstance().initialize(RuntimeEnvironment.getApplication(),
                APM.getApmConfig().getCrashParameters(), APM.getProcessId(), "station");

        IllegalStateException crash = new IllegalStateException("order list empty");
        JavaCrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);

        assertEquals(crash, handedOn[0]);
        String[] request = await("/android/crash");
        assertNotNull(request);
        assertEquals("station", request[0]);
        String json = decrypt(request[2]);
        assertTrue(json.contains("java.lang.IllegalStateException"));
        assertTrue(json.contains("order list empty"));
        for (int i = 0; i < 50 && crashDir.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, crashDir.list().length);
    }


    /** The native library calls crashCallback with the tombstone it wrote; no library here, so the test calls it. */
    @Test
    public void nativeTombstoneIsParsedAndUploaded() throws Exception {
        File tombstone = new File(crashDir.getParentFile(), "tombstone_01");
        java.nio.file.Files.write(tombstone.toPath(), ("Crash time: '2026-12-15T10:00:00'\n"
                + "pid: 4321, tid: 4330, name: RenderThread  >>> com.jd.jr.nj.android <<<\n"
                + "\nbacktrace:\n    #00 pc 0000f0a0  /data/app/lib/arm64/libimage.so (decode+16)\n"
                + "    #01 pc 0000f1b0  /system/lib64/libc.so (abort+8)\n\n").getBytes(StandardCharsets.UTF_8));
        java.lang.reflect.Method callback = com.jd.jrapp.library.sgm.crash.NativeCrashHandler.class.getDeclaredMethod(
                "crashCallback", String.class, String.class, boolean.class, boolean.class, String.class);
        callback.setAccessible(true);
        callback.invoke(null, tombstone.getPath(), tombstone.getName(), true, false, null);

        String[] request = await("/android/crash");
        assertNotNull(request);
        String json = decrypt(request[2]);
        assertTrue(json.contains("\"cty\":2"));
        assertTrue(json.contains("\"cm\":\"libimage.so\""));
        assertTrue(json.contains("\"tn\":\"RenderThread\""));
        assertTrue(json.contains("\"pid\":4321"));
    }
}
