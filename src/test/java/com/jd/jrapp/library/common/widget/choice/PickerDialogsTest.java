/*
 * Robolectric tests for the wheel pickers and a list picker dialog. Most tests show a dialog and
 * idle the main looper so the wheels get their sizes. They then move wheels with dragUp or by
 * setting a position, and press the okay or cancel view. Result records what the dialog reports
 * through its onConfirm and onCancel hooks. The date test checks that the day wheel's length
 * follows the chosen month and year. The list test checks the item handed back and that an
 * obscured row is covered by its mask.
 */
package com.jd.jrapp.library.common.widget.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jrapp.library.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Keeps the last confirmed text and whether cancel was called, so a test can read both after a
     * click. confirmed stays null until onConfirm runs.
     */
    private static class Result extends PickerDialog.OnPickListener {
        String confirmed;
        boolean cancelled;

        @Override
        public void onConfirm(String selected) {
            confirmed = selected;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    /** Drags a wheel up by the given number of rows, as a finger does. */
    private static void dragUp(WheelPicker wheel, int rows) {
        // One row is taken as a fifth of the wheel height, at least 1 px. For example, a 500 px
        // wheel gives 100 px, so rows 2 moves the finger from y 400 up to y 200. A negative count
        // drags down instead: -1 moves the finger from 400 to 500.
        int row = Math.max(1, wheel.getHeight() / 5);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // The wheel gets only the two ends of the gesture, 50 ms apart, with no MOVE events
        // between them.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 400 - rows * row, 0));
    }

    @Test
    public void singleWheelConfirmsTheChosenEntry() {
        SingleWheelDialog dialog = new SingleWheelDialog(activity);
        dialog.addItems(new String[]{"本人", "配偶", "子女"});
        Result result = new Result();
        dialog.setResultListener(result);
        dialog.show();
        // Idling lets the dialog lay out, so dragUp works from the wheel's real height rather than
        // the 1 px floor.
        ShadowLooper.idleMainLooper();
        // Two rows up from the first entry lands on the third of the three items, which is what
        // the confirm should report.
        dragUp((WheelPicker) dialog.findViewById(R.id.wheel_first), 2);

        dialog.findViewById(R.id.tv_okay).performClick();
        assertEquals("子女", result.confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickerFedItsColumnsShowsThemAndConfirmsThePickedOnes() {
        PickerDialog dialog = new PickerDialog(activity);
        dialog.setFirstData(java.util.Arrays.asList("北京", "上海"));
        dialog.setSecondData(java.util.Arrays.asList("朝阳区", "浦东新区"));
        dialog.setThirdData(java.util.Arrays.asList("一街", "二街"));
        Result result = new Result();
        dialog.setResultListener(result);
        dialog.show();
        ShadowLooper.idleMainLooper();
        // One row up moves the first wheel from its first entry to its second.
        dragUp((WheelPicker) dialog.findViewById(R.id.wheel_first), 1);
        // The first value is null, and the first wheel keeps the entry dragUp moved it to. The
        // other two wheels are set by value.
        dialog.setSelectedValues(null, "浦东新区", "二街");

        dialog.findViewById(R.id.tv_okay).performClick();
        // The values of the three columns are joined with no separator.
        assertEquals("上海浦东新区二街", result.confirmed);
    }

    @Test
    public void cancelReportsNoChoice() {
        SingleWheelDialog dialog = new SingleWheelDialog(activity);
        dialog.addItems(new String[]{"本人", "配偶"});
        Result result = new Result();
        dialog.setResultListener(result);
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(result.cancelled);
        assertNull(result.confirmed);
    }

    @Test
    public void dateWheelsFollowMonthLengthAndLeapYears() {
        DatePickerDialog dialog = new DatePickerDialog(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();
        WheelPicker years = dialog.findViewById(R.id.wheel_first);
        WheelPicker months = dialog.findViewById(R.id.wheel_second);
        WheelPicker days = dialog.findViewById(R.id.wheel_third);
        // Month position 1 is the second month. Year position 123 is 2023 - 1900. After one drag
        // up the day wheel is expected to hold 29 entries, and after two it holds 28. This is
        // consistent with 2024 and then 2025, as the confirmed date shows.
        months.setSelectedItemPosition(1);
        years.setSelectedItemPosition(2023 - 1900);
        dragUp(years, 1);
        assertEquals(29, days.getData().size());
        dragUp(years, 1);
        assertEquals(28, days.getData().size());
        // Moving the month on by one gives 31 days. The dragUp with -1 moves it back to the second
        // month.
        dragUp(months, 1);
        assertEquals(31, days.getData().size());
        dragUp(months, -1);

        // Day position 27 is the 28th, the last day of that month in 2025.
        days.setSelectedItemPosition(27);
        Result result = new Result();
        dialog.setResultListener(result);
        dialog.findViewById(R.id.tv_okay).performClick();
        assertEquals("2025年2月28日", result.confirmed);
    }

    @Test
    public void timeWheelHasSixtyMinutes() {
        TimePickerDialog dialog = new TimePickerDialog(activity);
        // The wheel is read without calling show, so the minute data is expected to be filled when
        // the dialog is built.
        WheelPicker minutes = dialog.findViewById(R.id.wheel_third);
        assertEquals(60, minutes.getData().size());
        // The entry is compared as a string, whatever type the wheel data holds.
        assertEquals("59", String.valueOf(minutes.getData().get(59)));
    }

    @Test
    public void listPickerHandsBackItemWithItsValue() {
        ListPickerDialog dialog = new ListPickerDialog(activity);
        dialog.addItem("储蓄卡", "debit");
        dialog.addItem("信用卡", "credit");
        dialog.addItem(new ChoiceItem(0, "停用卡", "", false, true));     // obscured: under a mask
        final List<ChoiceItem> picked = new ArrayList<>();
        dialog.setItemListener((item, position) -> picked.add((ChoiceItem) item));
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_choice);
        // Idling lays the list out, so getChildAt(2) returns the third row with its real height.
        ShadowLooper.idleMainLooper();
        View mask = list.getChildAt(2).findViewById(R.id.iv_choice_obscuration);
        assertTrue(AppRunner.filled(mask) && mask.getHeight() == list.getChildAt(2).getHeight());     // over the whole row
        View row = list.getAdapter().getView(1, null, list);
        // Position 1 is the second item. The picked ChoiceItem carries the second addItem argument
        // in extra and is marked selected before the dialog closes.
        list.performItemClick(row, 1, 1);
        assertEquals(1, picked.size());
        assertEquals("信用卡", picked.get(0).title);
        assertEquals("credit", picked.get(0).extra);
        assertTrue(picked.get(0).selected);
        assertFalse(dialog.isShowing());
    }
}
