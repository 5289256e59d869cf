package com.jd.jr.nj.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.AppPrefs;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Signing in from the portal as a person does. */
final class SignInTestSupport {

    private SignInTestSupport() {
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
        Session.await(() -> shadowOf(login).peekNextStartedActivity() != null || done.getAsBoolean());
        return shadowOf(login).getNextStartedActivity();
    }

    static Intent signIn(LoginActivity login, String name, String password) {
        return signIn(login, name, password, () -> false);
    }
}
