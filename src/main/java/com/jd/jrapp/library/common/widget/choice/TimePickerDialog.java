/*
 * Turns the three wheels inherited from PickerDialog into a 12-hour time picker. The first wheel
 * picks 上午 or 下午, the second picks the hour 00–12 and the third the minute 00–59, each preset from
 * the current clock. It also hides a line view and the month label and shows the date label. The
 * wheel listeners it sets do nothing.
 */
package com.jd.jrapp.library.common.widget.choice;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.Calendar;

/**
 * 时间选择对话框
 */
public class TimePickerDialog extends PickerDialog {

    public TimePickerDialog(Activity mActivity) {
        super(mActivity);

        // Runs after super(...) because it fills the inherited wheels and views.
        setupTimeViews();
    }

    private void setupTimeViews() {
        if (titleOpView != null) {
            // The cast assumes the view sits in a LinearLayout; the height of 180 is in pixels, as
            // LayoutParams.height takes pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleOpView.getLayoutParams();
            layoutParams.height = 180;
            titleOpView.setLayoutParams(layoutParams);
        }

        line1View.setVisibility(View.GONE);
        monthText.setVisibility(View.GONE);

        final Calendar c = Calendar.getInstance();

        firstData.add("上午");
        firstData.add("下午");
        firstWheel.setData(firstData);
        // Hours above 12 select index 1, so 13:00 gives 下午, while 12:xx stays on index 0.
        if (c.get(Calendar.HOUR_OF_DAY) > 12) {
            firstWheel.setSelectedItemPosition(1);
        } else {
            firstWheel.setSelectedItemPosition(0);
        }

        firstWheel.setCyclic(false);


        // Thirteen labels 00–12; values below 10 are zero-padded strings and the rest are
        // Integers, so the list holds mixed types.
        for (int i = 0; i <= 12; i++) {
            if (i < 10) {
                secondData.add("0" + i);
            } else {
                secondData.add(i);
            }
        }
        secondWheel.setData(secondData);
        // The index is the hour minus 12 after noon and the hour itself otherwise; for example
        // 15:xx selects index 3 ("03") and 12:xx selects index 12.
        if (c.get(Calendar.HOUR_OF_DAY) > 12) {
            secondWheel.setSelectedItemPosition(c.get(Calendar.HOUR_OF_DAY) - 12);
        } else {
            secondWheel.setSelectedItemPosition(c.get(Calendar.HOUR_OF_DAY));
        }
        // 设置属性
        secondWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {
            }

            @Override
            public void onWheelScrollStateChanged(int position) {
            }

            @Override
            public void onWheelSelected(int position) {
            }
        });

        // Sixty labels padded the same way, so each index equals its minute.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                thirdData.add("0" + i);
            } else {
                thirdData.add(i);
            }
        }
        thirdWheel.setData(thirdData);

        dateText.setVisibility(View.VISIBLE);
        // For example, minute 7 selects "07".
        thirdWheel.setSelectedItemPosition(c.get(Calendar.MINUTE));

        // 设置属性
        thirdWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {
            }

            @Override
            public void onWheelScrollStateChanged(int position) {
            }

            @Override
            public void onWheelSelected(int position) {
            }
        });
    }


}
