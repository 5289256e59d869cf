package com.jd.jrapp.library.sgm;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.jd.jr.nj.stub.StubServer;
import com.jd.jrapp.library.sgm.config.ApmConfig;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.params.CrashInitParameters;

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

/** APM against the stand-in server: a fresh collector per test, its uploads waited for and opened. */
public final class ApmTestSupport {

    /** The "secret" that /android/init answers in data.json. */
    public static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";

    private ApmTestSupport() {
    }

    /** Points the APM host at the server and starts APM as a host app does. */
    public static void init(StubServer server, CrashInitParameters crash) throws Exception {
        ApmConstants.UPLOAD_DOMAIN = server.url();
        // Robolectric ends background loopers after each test: a fresh collector for this one.
        Field instance = ApmInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        APM.init(RuntimeEnvironment.getApplication(), new ApmConfig.Builder().setAppName("station")
                .setInitPasskey(KEY).setUuid("device-1").setVersion("100", "1.0.0").setCrashParameters(crash).build());
    }

    /** The first request the server received on path, running the collector's send ticks until it comes. */
    public static StubServer.Seen await(StubServer server, String path) {
        List<StubServer.Seen> seen = null;
        for (int i = 0; i < 10 && (seen == null || seen.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            seen = server.received(path);
        }
        assertFalse(path, seen.isEmpty());
        return seen.get(0);
    }

    /** An upload body opened: Base64, AES/CBC with iv[i] = key[i] >>> i, then gunzip. */
    public static String open(String body) throws Exception {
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
}
