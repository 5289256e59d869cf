/*
 * One-column wheel picker: only the first wheel is shown, so the confirmed text is just its
 * selected item. Single items reach the wheel when show pushes the list; addItems pushes at once.
 */
package com.jd.jrapp.library.common.widget.choice;

import android.app.Activity;
import android.view.View;

public class SingleWheelDialog extends PickerDialog {
    public SingleWheelDialog(Activity context) {
        super(context);
        setFirstVisibility(View.VISIBLE);
        setSecondVisibility(View.GONE);
        setThirdVisibility(View.GONE);
    }

    @Override
    public void show() {
        firstWheel.setData(firstData);
        super.show();
    }

    public void addItems(String[] items) {
        if (items == null || items.length == 0) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            firstData.add(items[i]);
        }
        firstWheel.setData(firstData);
    }

    public void addItem(Object item) {
        firstData.add(item);
    }

    @Override
    public void setSelectedPosition(int position) {
        // Moves only the first wheel and clears its cached text, so the result reads the new
        // position.
        selectedFirst = null;
        firstWheel.setSelectedItemPosition(position);

    }
}
