/*
 * Year-month-day picker built on PickerDialog. The three wheels show years 1900 to 2098, months 1
 * to 12 and the days of the chosen month, and they start on today's date. Picking a year rebuilds
 * the day lists of all twelve months for that year's leap status and refills the day wheel for the
 * month on screen. Picking a month refills the day wheel from the lists already built for the
 * selected year's kind. The confirmed text comes from PickerDialog.getSelectedText, for example
 * "2024年3月15日".
 */
package com.jd.jrapp.library.common.widget.choice;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends PickerDialog {
    //region 记录数据
    private int minYear = 1900;
    /**
     * The year loop stops before maxYear, so 2098 is the last year offered.
     */
    private int maxYear = 2099;
    /**
     * Days per month, indexed by month position 0 to 11. The leap table differs only in February.
     */
    private int[] dayCountsNormal = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private int[] dayCountsLeap = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Month tables filled by loadDays and split by leap status, so updateDays can pick one from
     * the year alone. Each loadDays call appends twelve entries, and lookups go by month index, so
     * the first twelve entries of a table are the ones read.
     */
    private List<MonthData> normalMonths = new ArrayList<>();
    private List<MonthData> leapMonths = new ArrayList<>();
    //endregion

    public DatePickerDialog(Activity context) {
        super(context);

        configureWindow();

    }

    /**
     * config view elements
     */
    private void configureWindow() {
        if (titleOpView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleOpView.getLayoutParams();
            // Sets a fixed title-bar height of 180 pixels. The cast requires the bar to sit inside
            // a LinearLayout.
            lp.height = 180;
            titleOpView.setLayoutParams(lp);
        }

        line1View.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);

        // Today's date sets the starting position of every wheel.
        final Calendar calendar = Calendar.getInstance();
        for (int i = minYear; i < maxYear; i++) {
            firstData.add(i + "年");
        }
        firstWheel.setData(firstData);
        // The year list starts at minYear, so the position is the year minus minYear: 2024 gives
        // 124.
        firstWheel.setSelectedItemPosition(calendar.get(Calendar.YEAR) - minYear);
        firstWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
               // Turns the position back into a year (124 + 1900 = 2024), rebuilds the month
               // tables for it and refills the day wheel for the month currently shown.
               loadDays(position + minYear);
            }
        });

        for (int i = 0; i < 12; i++) {
            secondData.add((i + 1) + "月");
        }
        secondWheel.setData(secondData);
        // Calendar.MONTH is zero-based, which matches the wheel positions: March is 2, shown as
        // "3月".
        secondWheel.setSelectedItemPosition(calendar.get(Calendar.MONTH));
        secondWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A month change reuses the year on the first wheel to choose between the leap and
                // normal tables.
                int year = (firstWheel.getCurrentItemPosition() + minYear);
               updateDays(year, position);
            }
        });

        // The day wheel has to be filled before its position is set. Day 15 maps to position 14.
        loadDays(firstWheel.getCurrentItemPosition() + minYear);
        thirdWheel.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    //region judge
    private void loadDays(int year) {
        // Read before rebuilding, so the day wheel can be refilled with the month already showing.
        final int fMonth = secondWheel.getCurrentItemPosition();
        //judge leap year or  not
        boolean leap = isLeapYear(year);
        int temp[] = leap ? dayCountsLeap : dayCountsNormal;
        for (int i = 0; i < 12; i++) {
            MonthData data = new MonthData();
            data.setNumber(i + 1);
            List days0 = new ArrayList();
            for (int j = 1; j <= temp[i]; j++) {
                days0.add(j + "日");
                data.setDays(days0);
            }
            // Entries are appended before this lookup, so when i reaches fMonth the list already
            // holds index fMonth.
            List<MonthData> originDays = (leap ? leapMonths : normalMonths);
            if (leap) {
                leapMonths.add(data);
            } else {
                normalMonths.add(data);
            }

            // Only the month on screen goes to the day wheel. setThirdData also clears the cached
            // day text, so the result falls back to the day wheel's position.
            if (fMonth == i) {
                List<String> fDays = originDays.get(fMonth).getDays();
                thirdData.clear();
                thirdData.addAll(fDays);
                setThirdData(thirdData);
            }
        }
    }


    /**
     * judge  whether  leap year  or not
     */
    protected boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years. 1900 is not, because it divides by 100 but
        // not by 400.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * refills the day wheel with the days of the given month
     */
    private void updateDays(int year, int month) {
        List<MonthData> monthDatas = isLeapYear(year) ? leapMonths : normalMonths;
        // Nothing changes until loadDays has built a table of this kind.
        if (monthDatas == null) return;
        if (monthDatas.isEmpty()) return;
        int size = monthDatas.size();
        for (int k = 0; k < size; k++) {
            // Picks the entry whose index equals the month position. A leap year with position 1
            // refills the wheel with 29 days. A position outside the table leaves the wheel
            // unchanged.
            if (month == k) {
                List<String> days = monthDatas.get(k).getDays();
                thirdData.clear();
                thirdData.addAll(days);
                setThirdData(thirdData);
            }
        }
    }






    /**
     * One month's number (1 to 12) and its day labels. This dialog does not set name.
     */
    public class MonthData {
        public List days;
        public int number;
        public String name;

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public List getDays() {
            return days;
        }

        public void setDays(List days) {
            this.days = days;
        }
    }


    //endregion
}
