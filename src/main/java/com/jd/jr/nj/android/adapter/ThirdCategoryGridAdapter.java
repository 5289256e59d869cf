/*
 * Shows third-level categories as a grid of name labels, and a tap on a name logs an analytics
 * click and opens the goods list for that category. getView reuses cells through a holder tag and
 * binds the name and click handler each time.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.GoodsListActivity;
import com.jd.jr.nj.android.bean.CategoryThird;
import com.jd.jr.nj.android.utils.AnalyticsReporter;

import java.util.List;

public class ThirdCategoryGridAdapter extends BaseListAdapter<CategoryThird>{
    private Context context;

    public ThirdCategoryGridAdapter(Context context, List<CategoryThird> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThirdCategoryHolder holder;

        // A new cell caches its name view in a holder tag; a recycled cell reads that holder back.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab3_third_category_grid_item, null);
            holder = new ThirdCategoryHolder();
            holder.nameView = convertView.findViewById(R.id.tv_tab3_third_category_grid_item_name);

            convertView.setTag(holder);
        }
        else {
            holder = (ThirdCategoryHolder)convertView.getTag();
        }

        final CategoryThird category = items.get(position);
        holder.nameView.setText(category.getThirdClassName());
        // The listener is set again on every bind so it captures the category now at this
        // position, not one from before recycling.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported with a fixed event id string and the category name as its
                // parameter.
                AnalyticsReporter.reportClickWithParams(context, "4662|25985", category.getThirdClassName());

                // GoodsListActivity receives the category id and name under the two extra keys set
                // below.
                Intent intent = new Intent(context, GoodsListActivity.class);
                intent.putExtra("third_category_id", category.getThirdClassId());
                intent.putExtra("third_category_name", category.getThirdClassName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ThirdCategoryHolder{
        TextView nameView;
    }

}
