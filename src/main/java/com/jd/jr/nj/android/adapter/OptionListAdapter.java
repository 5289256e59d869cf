/*
 * List adapter that shows each category's value in its own text row.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;

import java.util.List;

public class OptionListAdapter extends BaseListAdapter<Category> {
    private Context context;

    public OptionListAdapter(Context context, List<Category> options) {
        super(options);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root view must be a TextView for this cast to work. A new view is inflated
        // on every call, and convertView is not reused.
        TextView optionView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_option_list_item, null);
        optionView.setText(items.get(position).getValue());
        return optionView;
    }
}
