package com.jd.jr.nj.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.AppPrefs;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The stand-in server, and signing in from the portal as a person does. */
final class SignInTestSupport {

    private SignInTestSupport() {
    }

    static StubServer startServer() throws Exception {
        StubServer server = new StubServer().start(0);
        ApiConstants.API_BASE_URL = server.url();
        // the sign-in helper outlives one test's application: start signed out
        LoginWebUtils.getLoginHelper().exitLogin();
        return server;
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher through the portal's login button to the login screen. */
    static LoginActivity openLogin() {
        new AppPrefs(RuntimeEnvironment.getApplication()).setAgreePrivacyPolicy(true);
        Activity portal = AppRunner.launch();
        portal.findViewById(R.id.btn_portal_login).performClick();
        return (LoginActivity) AppRunner.next(portal);
    }

    /** Types the account in and taps login; returns the screen it starts, or null. */
    static Intent signIn(LoginActivity login, String name, String password, BooleanSupplier done) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null || done.getAsBoolean());
        return shadowOf(login).getNextStartedActivity();
    }

    static Intent signIn(LoginActivity login, String name, String password) {
        return signIn(login, name, password, () -> false);
    }
}
