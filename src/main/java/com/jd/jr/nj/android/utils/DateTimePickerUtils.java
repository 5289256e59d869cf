/*
 * Shows bottom-sheet dialogs for picking a date, or a date plus 24-hour time, and writes the
 * choice into a TextView. The start and end entry points both route to showDateTimePicker, and the
 * only difference is that an "end" choice earlier than now is refused with a toast. Date-time text
 * follows the yyyy-MM-dd HH:mm:ss pattern parseCalendar reads, so isEndAfter can compare two
 * values the pickers wrote. setupPickerWidths finds a picker's NumberPicker columns and sizes them
 * as fixed fractions of the screen width.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.dialog.BottomPopupDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePickerUtils {

    public static void showStartDateTimePicker(Context context, TextView textView) {
        showDateTimePicker(context, textView, "start");
    }

    /**
     * Sets the picked fields with seconds at 0 and compares the result with the current moment;
     * milliseconds keep the value from getInstance. DatePicker's month is 0-based like Calendar's,
     * so no +1 is applied here.
     */
    private static boolean isAfterNow(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendarPicked = Calendar.getInstance();
        calendarPicked.set(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute(),
                0
        );

        return calendarPicked.after(Calendar.getInstance());
    }

    /**
     * Same construction as isAfterNow; a picked minute equal to the current one counts as before
     * now once the current seconds are past zero, because the picked seconds are 0.
     */
    private static boolean isBeforeNow(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendarPicked = Calendar.getInstance();
        calendarPicked.set(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute(),
                0
        );

        return calendarPicked.before(Calendar.getInstance());
    }

    public static void showEndDateTimePicker(Context context, TextView textView) {
        showDateTimePicker(context, textView, "end");
    }

    /**
     * A string that does not match the pattern is logged and leaves the Calendar at the current
     * time, so isEndAfter then compares against now.
     */
    private static Calendar parseCalendar(String dateTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateTimeStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Weight is a share of the screen width left after 16 + 16 dp and ten 5 dp margins; ten
     * because the date-time dialog holds up to five columns, each with a left and right margin.
     * With margin 15 px, other 96 px and a 1080 px screen, weight 0.25 gives (1080 - 96 - 150) *
     * 0.25 = 208 px.
     */
    private static void setPickerWidth(NumberPicker picker, float weight) {
        final int margin = DensityUtils.dpToPx(picker.getContext(), 5);
        final int other = DensityUtils.dpToPx(picker.getContext(), 16 + 16);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) ((ScreenUtils.getScreenWidth(picker.getContext()) - other - margin * 10) * weight),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(margin, 0, margin, 0);
        picker.setLayoutParams(params);
    }

    public static void showDatePicker(Context context, final TextView textView) {

        final BottomPopupDialog dialog = new BottomPopupDialog(context);
        View contentView = View.inflate(context, R.layout.dialog_date_picker, null);
        TextView textCancel = contentView.findViewById(R.id.tv_dialog_date_cancel);
        TextView textConfirm = contentView.findViewById(R.id.tv_dialog_date_confirm);
        final DatePicker datePicker = contentView.findViewById(R.id.dp_dialog_date_picker);

        // Minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        datePicker.setMinDate(new Date().getTime() - 1000);

        textCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        textConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Dots separate the parts here, unlike the dashes of formatDateTime; month
                        // index 2 and day 5 give year.03.05.
                        String text = formatDate(datePicker, ".");
                        textView.setText(text);
                    }
                }
        );
        dialog.setContentView(contentView);
        dialog.show();

    }

    private static void showDateTimePicker(Context context, final TextView textView, final String type) {
        final BottomPopupDialog dialog = new BottomPopupDialog(context);
        View contentView = View.inflate(context, R.layout.dialog_date_time_picker, null);
        TextView textCancel = contentView.findViewById(R.id.tv_dialog_date_cancel);
        TextView textConfirm = contentView.findViewById(R.id.tv_dialog_date_confirm);
        final DatePicker datePicker = contentView.findViewById(R.id.dp_dialog_date_picker);
        final TimePicker timePicker = contentView.findViewById(R.id.tp_dialog_time_picker);
        // Widths are set before the dialog is shown; the date columns take 0.25, 0.2 and 0.2 and
        // the time columns 0.175 each, adding up to 1.0 of the available width.
        setupPickerWidths(datePicker);
        setupPickerWidths((FrameLayout) timePicker);
        //24小时
        timePicker.setIs24HourView(true);
        textCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        textConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before validation, so a refused end time also
                        // dismisses it and leaves the TextView unchanged; start times are written
                        // without any check.
                        dialog.dismiss();
                        //当截至时间在当前时间之前，
                        if ("end".equalsIgnoreCase(type) && isBeforeNow(datePicker, timePicker)) {
                            ToastUtils.showToast(
                                    context,
                                    context.getString(R.string.start_end_time_illegal_toast)
                            );
                        } else {
                            String text = formatDateTime(datePicker, timePicker);
                            textView.setText(text);
                        }
                    }
                }
        );

        dialog.setContentView(contentView);
        dialog.show();
    }

    private static String formatTime(TimePicker timePicker) {
        String hour = "" + timePicker.getCurrentHour();
        String min = "" + timePicker.getCurrentMinute();
        return new StringBuffer().append(padZero(hour))
                .append(":")
                .append(padZero(min))
                .toString();
    }

    /**
     * Pads only one-character strings, which covers everything these callers pass: hours, minutes,
     * months 1 to 12 and days; hour 9 and minute 5 become 09:05.
     */
    private static String padZero(String origin) {
        if (origin.length() == 1) {
            origin = "0" + origin;
        }
        return origin;
    }

    private static String formatDate(DatePicker datePicker, String split) {
        String year = "" + datePicker.getYear();
        // DatePicker months are 0-based, so 1 is added before formatting.
        String month = "" + (datePicker.getMonth() + 1);
        String day = "" + datePicker.getDayOfMonth();
        return new StringBuffer().append(year)
                .append(split)//分隔符
                .append(padZero(month))
                .append(split)//分隔符
                .append(padZero(day))
                .toString();
    }

    private static String formatDateTime(DatePicker datePicker, TimePicker timePicker) {
        // Month index 2, day 5, hour 9 and minute 5 give year-03-05 09:05:00; the fixed :00
        // supplies the seconds parseCalendar expects.
        return formatDate(datePicker, "-")
                + " " + formatTime(timePicker) + ":00";
    }

    /**
     * Depth-first search: pickers directly in this group are collected, but the first LinearLayout
     * child whose subtree yields any picker returns that list alone, dropping pickers gathered
     * earlier at this level. Other ViewGroup types are not searched.
     */
    private static List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        List<NumberPicker> pickers = new ArrayList<>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    pickers.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return pickers;
    }

    public static void setupPickerWidths(FrameLayout timePicker) {
        float[] widths = null;
        List<NumberPicker> pickers = findNumberPickers(timePicker);
        // Only two or three columns are sized; an empty list leaves the layout untouched.
        if (pickers.size() == 3) {
            widths = new float[]{0.25f, 0.2f, 0.2f};
        } else if (pickers.size() == 2) {
            widths = new float[]{0.175f, 0.175f};
        }
        for (int i = 0; i < pickers.size(); i++) {
            setPickerWidth(pickers.get(i), widths[i]);
        }
    }

    /**
     * Strictly later: equal times return false. Both strings go through parseCalendar, so a
     * malformed one stands for the current time.
     */
    public static boolean isEndAfter(String startTime, String endTime) {
        Calendar calendarStart = parseCalendar(startTime);
        Calendar calendarEnd = parseCalendar(endTime);
        return calendarEnd.after(calendarStart);
    }
}
