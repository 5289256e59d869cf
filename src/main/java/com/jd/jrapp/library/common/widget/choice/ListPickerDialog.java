/*
 * Single-choice list shown in the picker's custom panel in place of the wheels. The title bar and
 * wheel row are hidden, and each row is a ChoiceItem held by a ChoiceAdapter. A tap marks only
 * that row as selected, passes it to the OnListItemSelectedListener and closes the dialog.
 */
package com.jd.jrapp.library.common.widget.choice;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListPickerDialog extends PickerDialog implements AdapterView.OnItemClickListener {
    private ChoiceAdapter adapter;
    private OnListItemSelectedListener itemListener;

    public ListPickerDialog(Activity context) {
        super(context);
        init();
    }

    private void init() {
        titleOpView.setVisibility(View.GONE);
        optionsView.setVisibility(View.GONE);
        customPanel.setVisibility(View.VISIBLE);


        firstList.setVisibility(View.VISIBLE);
        adapter = new ChoiceAdapter(context);
        firstList.setAdapter(adapter);
        firstList.setOnItemClickListener(this);
        // CHOICE_MODE_SINGLE lets the ListView track one checked row alongside the adapter's own
        // selected flags.
        firstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    }

    public void addItem(ChoiceItem item) {
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

    public void addItem(String name) {
        adapter.addItem(new ChoiceItem(name));
        adapter.notifyDataSetChanged();
    }

    public void addItem(String name, String value) {
        ChoiceItem item = new ChoiceItem(name);
        // extra carries the value next to the displayed name, for the listener to read from the
        // item.
        item.extra = value;
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

    public void addItem(String name, String value, boolean showArrow) {
        ChoiceItem item = new ChoiceItem(name);
        item.extra = value;
        item.showArrow = showArrow;
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped item selected and clears the others. The listener receives the
        // item and its position, then the dialog cancels.
        for (int i = 0; i < parent.getCount(); i++) {
            ((ChoiceItem) parent.getItemAtPosition(i)).selected = false;
        }
        ChoiceItem item = (ChoiceItem) parent.getItemAtPosition(position);
        item.selected = true;
        // Redraws the rows so the old selection mark is gone before the dialog closes.
        configureWindow();
        if (itemListener != null) {
            itemListener.onItemSelected(item, position);
        }
        cancel();
    }

    /**
     * Only refreshes the list, so rows redraw after their selected flags change.
     */
    public void configureWindow() {
        adapter.notifyDataSetChanged();
    }

    public void setItemListener(OnListItemSelectedListener listener) {
        itemListener = listener;
    }

    @Override
    public void setSelectedPosition(int position) {
        // Replaces the wheel version: it clears every item's flag and then marks the one at
        // position, so at most one row shows as chosen. It neither calls the listener nor closes
        // the dialog.
        for (Object o : adapter.getItems()) {
            ((ChoiceItem) o).selected = false;
        }
        ((ChoiceItem) adapter.getItem(position)).selected = true;
        configureWindow();
    }
}
