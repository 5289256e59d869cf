/*
 * Shows plain strings as single-text rows, with no view holder or recycling.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;

import java.util.List;

public class FinishGroupAdapter extends BaseListAdapter<String> {

    private Context context;

    public FinishGroupAdapter(Context context, List<String> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and looks up its text view again, so nothing from an
        // earlier row can carry over.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_finish_group_list_item, null);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_finish_group_list_item_text);
        textView.setText(items.get(position));

        return itemView;
    }
}
