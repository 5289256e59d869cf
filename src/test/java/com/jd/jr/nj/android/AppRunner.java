package com.jd.jr.nj.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.activity.EmptyActivity;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a person would: its launcher, the screens each one starts, and what they show.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Taps the launcher icon and waits out the splash; returns the screen it leads to. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash);
    }

    /** Opens the screen an Intent names. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that a native:// link leads to, routed from a plain host screen as the app's pages do. */
    public static Activity openLink(String link) {
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        NativeLinkRouter.route(host, link);
        return next(host);
    }

    /** Opens the screen that the given one started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** A finger put down on the middle of a laid-out view, scrolled into sight first, and lifted, as its window hands the touch on. */
    public static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));     // a list clicks its row once the pressed state has shown
    }

    /** Where a view's top edge stands in its window, in pixels from the window's top. */
    public static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Whether a plain fill (a divider's background, a mask's picture) shows: a height, and a colour that isn't transparent. */
    public static boolean filled(View view) {
        int fill = view instanceof ImageView ? StateColours.image((ImageView) view) : StateColours.background(view);
        return view.isShown() && view.getHeight() > 0 && Color.alpha(fill) > 0;
    }

    /** A finger pushes a list on to its end until the condition holds, then leaves it there a second more as replies arrive. */
    public static void scrollToEnd(AbsListView list, BooleanSupplier done) {
        Session.await(() -> {
            list.scrollListBy(list.getHeight() / 2);
            return list.getLastVisiblePosition() == list.getCount() - 1 && done.getAsBoolean();
        });
        long end = System.currentTimeMillis() + 1000;
        Session.await(() -> System.currentTimeMillis() > end);     // the list laid out again and again
    }

    /** The texts a screen shows, top to bottom. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a dialog shows, top to bottom. */
    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts a view and the views in it show, top to bottom. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Creates the manifest's Picasso provider, which a device starts with the app and Robolectric only on demand. */
    public static void startImageLoader() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jd.jr.nj.android.com.squareup.picasso");
    }

    /** Drops the image loader again, so later tests start without it, as they do without the call above. */
    public static void stopImageLoader() throws ReflectiveOperationException {
        Picasso picasso = Picasso.get();
        for (Field f : new Field[] {Picasso.class.getDeclaredField("singleton"), PicassoProvider.class.getDeclaredField("context")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        picasso.shutdown();
    }
}
