/*
 * Checks UserCenter.checkLogin against a fake UserService. A signed-out user gets the given login
 * screen started with the callback flag, quick login mode set, and the callback held for later. A
 * signed-in user gets the callback run at once, with nothing held or started. UserCenter keeps its
 * service and pending callback in static state, so tearDown clears both after every test.
 */
package com.jd.jrapp.library.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** A host's sign-in state as UserCenter sees it. */
    private static class HostUsers implements UserService {
        boolean loggedIn;
        int loginMode;

        public void setLoginMode(int loginMode) { this.loginMode = loginMode; }
        public String getUserId() { return loggedIn ? "10086" : ""; }
        public String getPin() { return loggedIn ? "zhanzhang01" : ""; }
        public String getNickname() { return ""; }
        public boolean isFaceLoginEnabled() { return false; }
        public boolean isLogin() { return loggedIn; }
        public void setAutoLogin(boolean autoLogin) { }
        public void startLogin(Context context) { }
        public void login(Context context, LoginCallback callback) { }
        public String getToken() { return loggedIn ? "tk" : ""; }
    }

    /**
     * An empty activity used only as the class named in the started intent.
     */
    public static class LoginScreen extends Activity {
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-slot array, so the anonymous callback can count its calls.
     */
    private final int[] successes = {0};
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onLoginSuccess() {
            successes[0]++;
        }
    };

    @After
    public void tearDown() {
        UserCenter.setService(null);
        // Without this reset, the callback held by the signed-out test would remain for later
        // tests.
        UserCenter.pendingCallback = null;
    }

    @Test
    public void signedOutUserIsSentToLoginWithCallbackKept() {
        HostUsers users = new HostUsers();
        UserCenter.setService(users);
        UserCenter.checkLogin(activity, LoginScreen.class, callback);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(LoginConstants.checkLoginCallbackKey, false));
        assertEquals(LoginConstants.typeQuick, users.loginMode);
        assertEquals(0, successes[0]);
        assertSame(callback, UserCenter.pendingCallback);
        // getPin answers from the service, which is empty while signed out.
        assertEquals("", UserCenter.getPin());
    }

    @Test
    public void signedInUserRunsCallbackOnce() {
        HostUsers users = new HostUsers();
        users.loggedIn = true;
        UserCenter.setService(users);
        UserCenter.checkLogin(activity, LoginScreen.class, callback);
        assertEquals(1, successes[0]);
        assertNull(UserCenter.pendingCallback);
        // No login screen is started for a signed-in user.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("zhanzhang01", UserCenter.getPin());
    }
}
