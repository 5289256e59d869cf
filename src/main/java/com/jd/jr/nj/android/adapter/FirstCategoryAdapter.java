/*
 * Lists first-level categories with two row looks: position 0 uses the hot layout and every other
 * position uses the normal one. getItemViewType and getViewTypeCount tell the list about the two
 * types, so it only hands getView a recycled row of the matching type, which keeps each branch's
 * holder cast valid. A checked category is shown in the primary colour: as text colour on the hot
 * row, and as a filled background behind white text on normal rows.
 */
package com.jd.jr.nj.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.CategoryFirst;

import java.util.List;

/**
 * 一级分类适配器
 *
 */
public class FirstCategoryAdapter extends BaseListAdapter<CategoryFirst> {

    /**
     * View type ids must stay within 0 to getViewTypeCount()-1 for the list's recycler.
     */
    private static final int TYPE_HOT = 0;

    private static final int TYPE_NORMAL = 1;

    private Context context;

    public FirstCategoryAdapter(Context context, List<CategoryFirst> items) {
        super(items);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryFirst firstCategory = items.get(position);

        int type = getItemViewType(position);
        // The type depends on position alone, so the first item always takes the hot branch
        // whatever its data.
        switch (type) {

            case TYPE_HOT:

                HotCategoryViewHolder hotHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab3_first_category_list_item_hot, null);
                    hotHolder = new HotCategoryViewHolder();
                    hotHolder.hotNameView = (TextView) convertView.findViewById(R.id.tv_first_category_list_item_hot);
                    convertView.setTag(hotHolder);
                } else {
                    hotHolder = (HotCategoryViewHolder) convertView.getTag();
                }

                hotHolder.hotNameView.setText(firstCategory.getNj_first_class_name());
                // Only the text colour changes for the hot row; its background is left to the
                // layout.
                if (firstCategory.isChecked()) {

                    hotHolder.hotNameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    hotHolder.hotNameView.setTextColor(Color.parseColor("#333333"));
                }

                break;

            case TYPE_NORMAL:

                FirstCategoryViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab3_first_category_list_item, null);
                    holder = new FirstCategoryViewHolder();
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_first_category_list_item_name);
                    convertView.setTag(holder);
                } else {
                    holder = (FirstCategoryViewHolder) convertView.getTag();
                }

                holder.nameView.setText(firstCategory.getNj_first_class_name());
                // Text and background are set in both cases because a recycled normal row may
                // still carry the previous item's checked colours.
                if (firstCategory.isChecked()) {
                    holder.nameView.setTextColor(Color.WHITE);
                    holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.nameView.setTextColor(Color.parseColor("#333333"));
                    holder.nameView.setBackgroundColor(Color.WHITE);
                }

                break;

            // Unreachable, since getItemViewType returns only the two types above.
            default:
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HOT;
        }

        return TYPE_NORMAL;
    }

    /**
     * Must match the number of distinct values getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 热门分类视图Holder
     */
    private static class HotCategoryViewHolder {

        TextView hotNameView;

    }

    /**
     * 普通分类视图Holder
     */
    private static class FirstCategoryViewHolder {
        TextView nameView;
    }

}
