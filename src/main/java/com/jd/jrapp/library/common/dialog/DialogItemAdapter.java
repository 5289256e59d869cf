/*
 * Adapts a list of DialogItem labels to a list view, using platform single-choice rows when
 * selectable and plain one-line rows otherwise. setItems copies the caller's list into the
 * adapter's own list, so later changes to the caller's list are not seen; it does not call
 * notifyDataSetChanged.
 */
package com.jd.jrapp.library.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jrapp.library.common.dialog.bean.DialogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * OperationDialog选项列表的适配器，selectable时每项带单选标记
 */
public class DialogItemAdapter extends BaseAdapter {

    private final Activity activity;
    private final boolean selectable;
    private final List<DialogItem> items = new ArrayList<>();

    public DialogItemAdapter(Activity activity, Boolean selectable) {
        this.activity = activity;
        // A null Boolean is treated as false, and the choice is fixed for the adapter's life.
        this.selectable = selectable != null && selectable;
    }

    public void setItems(List<DialogItem> items) {
        // Clearing first means a null argument leaves the adapter empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DialogItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when nothing is recycled; a recycled row already has the layout
        // picked by this adapter's fixed selectable flag.
        if (convertView == null) {
            // Both platform layouts have a TextView as their root view (CheckedTextView for single
            // choice), which is what allows the cast below.
            int layout = selectable ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
            convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).label);
        return convertView;
    }
}
