package com.jd.jr.nj.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.stub.StubServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;

/** The stand-in server as the app's host, an account signed in through the sign-in stand-in, and waiting for replies. */
public final class Session {

    private Session() {
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer().start(0);
        ApiConstants.API_BASE_URL = server.url();
        return server;
    }

    /** Signs out and stops the server, so that no later test starts signed in. */
    public static void stop(StubServer server) {
        LoginWebUtils.getLoginHelper().exitLogin();
        server.stop();
    }

    public static void signIn(String pin, String password) throws Exception {
        WJLoginHelper helper = LoginWebUtils.getLoginHelper();
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))));
        helper.JDLoginWithPasswordNew(pin, md5, "", "", new OnLoginCallback(null) {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorResult errorResult) {
            }
        });
        await(() -> pin.equals(helper.getPin()));
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds (replies
     * arrive on other threads); fails after 10 s. The one wait of the tests.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
