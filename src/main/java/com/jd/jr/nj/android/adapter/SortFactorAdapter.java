/*
 * Renders sort options as rows holding a name and a tick, and highlights each option whose checked
 * flag is set. Rows are reused through a view-holder tag and restyled on every bind.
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
import com.jd.jr.nj.android.bean.SortFactor;

import java.util.List;

public class SortFactorAdapter extends BaseListAdapter<SortFactor> {

    private Context context;

    public SortFactorAdapter(Context context, List<SortFactor> sortFactors) {
        super(sortFactors);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortFactorViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab3_sort_factor_list_item, null);
            viewHolder = new SortFactorViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_tab3_sort_factor_list_item_name);
            viewHolder.tick = (ImageView) convertView.findViewById(R.id.iv_tab3_sort_factor_list_item_tick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SortFactorViewHolder) convertView.getTag();
        }

        SortFactor sortFactor = items.get(position);
        viewHolder.name.setText(sortFactor.getName());
        // Both branches set the text color and the tick, so a recycled row loses its earlier
        // highlight. Checked rows use the primary color and show the tick; the others use #333333
        // and an INVISIBLE tick that still keeps its space.
        if (sortFactor.isChecked()) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tick.setVisibility(View.VISIBLE);
        } else {
            viewHolder.name.setTextColor(Color.parseColor("#333333"));
            viewHolder.tick.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class SortFactorViewHolder {
        TextView name;
        ImageView tick;
    }
}
