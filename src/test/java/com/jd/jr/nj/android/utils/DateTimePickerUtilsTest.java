/*
 * Checks the date picker dialogs. A confirmed date is written to a text field in dotted form. An
 * end date and time is written dashed with seconds, unless it is already past, in which case a
 * toast shows and the field keeps its old text. isEndAfter orders two such texts.
 */
package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jd.jr.nj.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The date pickers (their one user, the coupon editor, has no screen yet): the picked value as text, a past end refused. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerUtilsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own bare activity and field.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TextView field = new TextView(activity);

    /**
     * A year ahead keeps the picked end time in the future whenever the test runs.
     */
    private static int nextYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    @Test
    public void datePickerWritesTheDateWithDots() {
        DateTimePickerUtils.showDatePicker(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_dialog_date_picker)).updateDate(nextYear(), 2, 5);
        dialog.findViewById(R.id.tv_dialog_date_confirm).performClick();
        assertEquals(nextYear() + ".03.05", field.getText().toString());
    }

    @Test
    public void endTimeIsWrittenUnlessItIsPast() {
        DateTimePickerUtils.showEndDateTimePicker(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_dialog_date_picker)).updateDate(nextYear(), 0, 9);
        TimePicker time = dialog.findViewById(R.id.tp_dialog_time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        dialog.findViewById(R.id.tv_dialog_date_confirm).performClick();
        // Month 0 becomes "01", and hour 7 and minute 5 are padded to "07:05". Seconds are always
        // "00".
        assertEquals(nextYear() + "-01-09 07:05:00", field.getText().toString());
        // The first argument is the start. An end one minute and seven hours after it counts as
        // after.
        assertTrue(DateTimePickerUtils.isEndAfter(nextYear() + "-01-08 23:59:00", field.getText().toString()));
        // Equal texts are not after, so a zero-length span is refused.
        assertFalse(DateTimePickerUtils.isEndAfter(field.getText().toString(), field.getText().toString()));

        DateTimePickerUtils.showEndDateTimePicker(activity, field);
        dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_dialog_date_picker)).updateDate(nextYear() - 2, 0, 9);
        dialog.findViewById(R.id.tv_dialog_date_confirm).performClick();
        assertEquals(activity.getString(R.string.start_end_time_illegal_toast), ShadowToast.getTextOfLatestToast());
        // A refused pick leaves the field with the value from the earlier valid pick.
        assertEquals(nextYear() + "-01-09 07:05:00", field.getText().toString());
    }
}
