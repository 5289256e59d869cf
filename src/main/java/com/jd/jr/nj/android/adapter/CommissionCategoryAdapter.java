/*
 * Renders each CommissionCategory as a row with its first-level category name above a GridView of
 * its second-level categories. Each getView call builds a new CategoryGridAdapter for the row's
 * getCat2 list and styles it with a text-color selector and a background drawable. It also
 * attaches a click handler that flips a tapped second-level category's checked flag and refreshes
 * that grid.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommissionCategory;

import java.util.List;

public class CommissionCategoryAdapter extends BaseListAdapter<CommissionCategory> {

    private Context context;

    public CommissionCategoryAdapter(Context context, List<CommissionCategory> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommissionCategoryHolder holder;

        // Only the title and grid views are recycled through the holder tag; the grid adapter
        // below is rebuilt on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_commission_first_category_list_item,
                    null);
            holder = new CommissionCategoryHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_first_category_name);
            holder.gridView = (GridView) convertView.findViewById(R.id.gv_second_category);
            convertView.setTag(holder);
        } else {
            holder = (CommissionCategoryHolder) convertView.getTag();
        }

        CommissionCategory category = this.items.get(position);
        List<Category> secondCategories = category.getCat2();

        final CategoryGridAdapter categoryGridAdapter = new CategoryGridAdapter(context,
                secondCategories);
        categoryGridAdapter.setTextColorRes(R.color.xml_commission_second_category_text_selector);
        categoryGridAdapter.setBackgroundRes(R.drawable.xml_bg_tab2_category_btn);
        // The callback's parameter shadows the row's CommissionCategory, so the toggle changes the
        // tapped second-level Category bean, not the row item. Only this row's grid adapter is
        // refreshed.
        categoryGridAdapter.setOnClickListener(new Category.OnClickListener() {
            @Override
            public void onClick(Category category) {
                category.setChecked(!category.isChecked());
                categoryGridAdapter.notifyDataSetChanged(); // 刷新数据
            }
        });

        holder.titleView.setText(category.getCat1().getValue());
        holder.gridView.setAdapter(categoryGridAdapter);
        return convertView;
    }

    private static class CommissionCategoryHolder {
        TextView titleView;
        GridView gridView;
    }
}
