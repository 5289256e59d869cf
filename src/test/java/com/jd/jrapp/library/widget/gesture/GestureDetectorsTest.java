/*
 * Checks that the gesture-detector factory picks the modern implementation here, and that a drag
 * is reported as incremental deltas only after the finger leaves the touch slop.
 */
package com.jd.jrapp.library.widget.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

    @Test
    public void dragBeyondSlopIsReportedAsDeltas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final float[] dragged = {0, 0};
        GestureDetector2 detector = GestureDetectors.create(activity, new OnGestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                dragged[0] += dx;
                dragged[1] += dy;
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
            }
        });
        // The factory is expected to return ModernGestureDetector in this test environment.
        assertTrue(detector instanceof ModernGestureDetector);
        long t = SystemClock.uptimeMillis();
        detector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 3px move stays inside the touch slop, so no drag is reported yet.
        detector.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 103, 100, 0));
        assertEquals(0f, dragged[0], 0.01f);
        // After crossing the slop, the reported deltas must add up to the full travel from the
        // down point (100, 100) to (170, 120): 70 across and 20 down. The slop distance is not
        // subtracted.
        detector.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 120, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 170, 120, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 170, 120, 0));
        assertEquals(70f, dragged[0], 0.01f);
        assertEquals(20f, dragged[1], 0.01f);
    }
}
