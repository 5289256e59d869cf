/*
 * Drives several custom widgets with synthetic touch events inside a Robolectric activity and
 * checks what each one reports to its listener. The tests cover the gesture-password grid, the
 * toggle switch, the letter index bar, the countdown ring and the period ruler. Each test rebuilds
 * the widget's geometry from the same dp sizes it uses, then aims touches at computed points.
 */
package com.jd.jrapp.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetViewsTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own created, started
     * and resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a single-pointer event with the same down and event time and no meta state; callers
     * feed it straight to the view under test.
     */
    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void gesturePatternReportsDotsPassedIncludingSkippedOnes() {
        GesturePasswordView view = new GesturePasswordView(activity);
        final List<String> patterns = new ArrayList<>();
        view.listener = passwd -> patterns.add(passwd.toString());

        // Rebuilds the 3×3 grid: 62dp margins on both sides, 60dp cells, and whatever width is
        // left split into two equal gaps. For example, a 480px-wide screen at density 1 gives gap
        // = (480 − 180 − 124) / 2 = 88, so dot 4 is at (62 + 148 + 30, 148 + 30) = (240, 178).
        // Rows start at y 0, with no top margin.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int margin = BaseWidgetView.dipToPx(activity, 62);
        int cell = BaseWidgetView.dipToPx(activity, 60);
        int gap = (dm.widthPixels - cell * 3 - margin * 2) / 2;
        float[][] centre = new float[9][];
        for (int i = 0; i < 9; i++) {
            centre[i] = new float[]{margin + (i % 3) * (cell + gap) + cell / 2f, (i / 3) * (cell + gap) + cell / 2f};
        }
        // The path goes 0 → 2 → 8 and never touches dots 1 and 5, yet the expected pattern "01258"
        // includes them. A straight move across a dot must therefore select it, and the listener
        // must fire once, on the up event.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, centre[0][0], centre[0][1]));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, centre[2][0], centre[2][1]));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, centre[8][0], centre[8][1]));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, centre[8][0], centre[8][1]));
        assertEquals(1, patterns.size());
        assertEquals("01258", patterns.get(0));
    }

    @Test
    public void toggleFlipsOnTapAndTellsListener() {
        ToggleSwitch toggle = new ToggleSwitch(activity);
        final List<Boolean> changes = new ArrayList<>();
        // Each tap is a down and up at (5, 5) on an unsized view; the listener must get the new
        // state after each tap, first true and then false.
        toggle.setOnChangedListener((t, checked) -> changes.add(checked));
        toggle.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        toggle.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        assertTrue(toggle.isChecked());
        toggle.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        toggle.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        assertFalse(toggle.isChecked());
        assertEquals(2, changes.size());
        assertTrue(changes.get(0));
        assertFalse(changes.get(1));
    }

    @Test
    public void letterBarReportsTouchedLetterOncePerRow() {
        LetterIndexBar bar = new LetterIndexBar(activity);
        bar.letters = new String[]{"A", "B", "C", "D"};
        // Sized 40×400 and drawn once, so the bar's size is settled before any touch arrives.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 400);
        bar.draw(new Canvas(Bitmap.createBitmap(40, 400, Bitmap.Config.ARGB_8888)));
        final List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(letters::add);

        // Rows are taken as 30dp. At density 1, y 15 and y 16 both fall in row 0 ("A") and are
        // reported once. y 75 is row 2 ("C"). "B" is never reported because no event lands in its
        // row.
        int row = BaseWidgetView.dip2px(activity, 30);
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, row / 2f));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, row / 2f + 1));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, row * 2.5f));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, row * 2.5f));
        assertEquals(java.util.Arrays.asList("A", "C"), letters);
    }

    @Test
    public void countdownRingAnswersTapsInsideTheDiscOnly() {
        CountdownRefreshView view = new CountdownRefreshView(activity, null);
        // Drawn on a 400×300 canvas, so the disc centre is expected at x 200 and y 56dp.
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        final int[] taps = {0};
        view.setRotateClickListener(() -> taps[0]++);
        int centerY = BaseWidgetView.dip2px(activity, 56);
        int inside = BaseWidgetView.dip2px(activity, 40);
        // A release 40dp from the centre counts as a tap and one 50dp away does not, so the disc's
        // radius lies between the two. Only ACTION_UP is sent.
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 200 + inside, centerY));
        assertEquals(1, taps[0]);
        int outside = BaseWidgetView.dip2px(activity, 50);
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 200 + outside, centerY));
        assertEquals(1, taps[0]);
    }

    @Test
    public void periodRulerSelectsTheTickLifted() {
        PeriodSelectorView view = new PeriodSelectorView(activity, null);
        int width = 1080;
        view.draw(new Canvas(Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888)));
        final List<Integer> picked = new ArrayList<>();
        view.setLineClickListener(picked::add);
        // The ruler has 26dp of padding at each end and 23 equal spaces, so 24 ticks. At density
        // 1, spacing = (1080 − 52) / 23 = 44, and tick 14 sits at 14 × 44 + 26 = 642. The listener
        // is expected to report 2 for that tick.
        int left = PeriodSelectorView.dpToPx(activity, 26);
        int spacing = (width - left * 2) / 23;
        float third = 14 * spacing + left;
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, third, 10));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, third, 10));
        assertEquals(java.util.Arrays.asList(2), picked);
    }
}
