/*
 * Binds Category sort options into list rows: each row shows the option's value and, when the
 * option is flagged as checked, red text and a tick. Rows are recycled through a holder kept in
 * the view tag, so getView resets both the colour and the tick on every call.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;

import java.util.List;

/**
 * 排序条件Adapter
 *
 */
public class CategoryAdapter extends BaseListAdapter<Category> {

    private Context context;

    public CategoryAdapter(Context context, List<Category> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A new row is inflated only when the list has none to recycle, and its child views are
        // cached in the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab2_sort_factor_list_item, null);
            holder = new CategoryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_tab2_sort_factor_list_item_name);
            holder.tickView = (ImageView) convertView.findViewById(R.id.iv_tab2_sort_factor_list_item_tick);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        Category category = items.get(position);
        holder.nameView.setText(category.getValue());
        // Both branches set the colour and the tick because a recycled row may still show the
        // previous item's checked state.
        if (category.isChecked()) {
            holder.nameView.setTextColor(Color.parseColor("#f23030"));
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(Color.parseColor("#333333"));
            // INVISIBLE rather than GONE keeps the tick's space in the row.
            holder.tickView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 排序条件视图Holder
     */
    private static class CategoryViewHolder {
        TextView nameView;
        ImageView tickView;
    }

}
