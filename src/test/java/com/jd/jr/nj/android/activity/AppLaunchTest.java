/*
 * Drives the app's first screens. A first launch lands on the privacy policy, and agreeing opens
 * the portal and is kept for later launches, while disagreeing closes without storing it. A splash
 * recreated inside its two-second wait still starts the next screen only once, and the
 * introduction's last page opens the portal. AppRunner.launch idles two seconds past the splash
 * and returns the screen it started.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void firstStartShowsPrivacyPolicy() {
        Activity screen = AppRunner.launch();
        assertTrue(screen instanceof PrivacyPolicyActivity);
        assertTrue(AppRunner.texts(screen).contains("隐私政策"));
    }

    @Test
    public void agreeingOpensPortalAndIsRemembered() {
        Activity policy = AppRunner.launch();
        policy.findViewById(R.id.btn_privacy_policy_agree).performClick();
        assertTrue(AppRunner.next(policy) instanceof PortalActivity);
        assertTrue(policy.isFinishing());

        // A second launch in the same test sees the stored agreement and skips the policy.
        assertTrue(AppRunner.launch() instanceof PortalActivity);
    }

    @Test
    public void disagreeingLeavesWithoutRemembering() {
        Activity policy = AppRunner.launch();
        policy.findViewById(R.id.btn_privacy_policy_disagree).performClick();
        assertTrue(policy.isFinishing());
        // Null means the policy screen started no further screen.
        assertNull(AppRunner.next(policy));
        assertFalse(new AppPrefs(policy).isAgreePrivacyPolicy());
    }

    @Test
    public void splashTurnedBeforeItsTwoSecondsOpensTheNextScreenOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity2> splash = Robolectric.buildActivity(SplashActivity2.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        // Recreating the splash before its wait ends checks that the recreated splash does not
        // start the next screen a second time.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppRunner.next(splash.get()) instanceof PrivacyPolicyActivity);
        // getNextStartedActivity hands out each started intent once, so a second null shows the
        // splash started only one screen.
        assertNull(AppRunner.next(splash.get()));
    }

    @Test
    public void introductionLastPageOpensPortal() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.vp_introduction);
        // Index 3 is the last of the four pages that the dot count below confirms; the current
        // page's dot is the enabled one.
        pager.setCurrentItem(3);
        android.view.ViewGroup dots = intro.findViewById(R.id.layout_introduction_indicator);
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(3).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        intro.findViewById(R.id.tv_introduction_run).performClick();
        assertTrue(AppRunner.next(intro) instanceof PortalActivity);
    }
}
