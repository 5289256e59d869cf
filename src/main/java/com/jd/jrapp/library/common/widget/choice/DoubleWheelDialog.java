/*
 * Two-column wheel picker: the first and second wheels are shown and the third is hidden, so the
 * confirmed text joins just the two selected items. Items added one at a time reach the wheels
 * only when show pushes both lists; the array variants push them at once.
 */
package com.jd.jrapp.library.common.widget.choice;

import android.app.Activity;
import android.view.View;

public class DoubleWheelDialog extends PickerDialog {
    public DoubleWheelDialog(Activity context) {
        super(context);
        setFirstVisibility(View.VISIBLE);
        setSecondVisibility(View.VISIBLE);
        setThirdVisibility(View.GONE);
    }

    @Override
    public void show() {
        // Pushes items added through addFirstItem and addSecondItem, which only append to the
        // lists.
        firstWheel.setData(firstData);
        secondWheel.setData(secondData);

        super.show();
    }

    public void addFirstItem(Object item) {
        firstData.add(item);
    }

    public void addSecondItem(Object item) {
        secondData.add(item);
    }

    public void addFirstItems(String[] items) {
        // A null or empty array adds nothing and leaves the wheel as it is.
        if (items == null || items.length == 0) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            firstData.add(items[i]);
        }
        firstWheel.setData(firstData);
    }

    public void addSecondItems(String[] items) {
        if (items == null || items.length == 0) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            secondData.add(items[i]);
        }
        secondWheel.setData(secondData);
    }

    public void setFirstIndex(int index) {
        // Clearing the cached text makes getSelectedText read the item at the new index.
        selectedFirst = null;
        firstWheel.setSelectedItemPosition(index);

    }

    public void setSecondIndex(int index) {
        selectedSecond = null;
        secondWheel.setSelectedItemPosition(index);
    }
}
