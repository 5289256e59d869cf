package com.jd.jr.nj.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jd.jr.nj.android.activity.LoginActivity;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.mine.MineFragment;
import com.jd.jr.nj.android.utils.AppPrefs;
import com.jd.jr.nj.android.utils.LoginWebUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The main screen as a person reaches it: launcher, portal, sign-in; and its tabs. */
public final class MainScreen {

    private MainScreen() {
    }

    /** Signs in from the launcher; returns the main screen it leads to. */
    public static MainRadioActivity signIn(String name, String password) {
        LoginActivity login = openLogin();
        type(login, name, password);
        return (MainRadioActivity) AppRunner.open(started(login, MainRadioActivity.class));
    }

    /** From the launcher, signed out, through the portal's login button to the login screen. */
    public static LoginActivity openLogin() {
        // the sign-in helper outlives one test's application: start signed out
        if (LoginWebUtils.getLoginHelper().hasLogin()) {
            LoginWebUtils.getLoginHelper().exitLogin();
        }
        new AppPrefs(RuntimeEnvironment.getApplication()).setAgreePrivacyPolicy(true);
        Activity portal = AppRunner.launch();
        portal.findViewById(R.id.btn_portal_login).performClick();
        return (LoginActivity) AppRunner.open(started(portal, LoginActivity.class));
    }

    /** Types the account in and taps login; returns the screen it starts, or null when done holds first. */
    public static Intent signIn(LoginActivity login, String name, String password, BooleanSupplier done) {
        type(login, name, password);
        Session.await(() -> shadowOf(login).peekNextStartedActivity() != null || done.getAsBoolean());
        return shadowOf(login).getNextStartedActivity();
    }

    public static Intent signIn(LoginActivity login, String name, String password) {
        return signIn(login, name, password, () -> false);
    }

    private static void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
    }

    /** Taps a tab and waits until its fragment is the one shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(FragmentActivity main, int tabId, Class<T> cls) {
        main.findViewById(tabId).performClick();
        Session.await(() -> cls.isInstance(shown(main)));
        return (T) shown(main);
    }

    /** Signs in, opens the mine tab and taps one of its menu items; returns the screen of the given class it opens
     *  (others started meanwhile, such as the update prompt, are passed over). */
    public static Activity mineMenu(String name, String password, String item, Class<? extends Activity> screen) {
        MainRadioActivity main = signIn(name, password);
        tab(main, R.id.rb4, MineFragment.class);
        Session.await(() -> AppRunner.texts(main).contains(item));
        View view = find(main.getWindow().getDecorView(), item);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return AppRunner.open(started(main, screen));
    }

    /** Waits for the screen of the given class that from starts, passing over others (the main screen's update prompt). */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        Session.await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tab fragment that the main screen shows. */
    public static Fragment shown(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
