/*
 * Binds second-level categories to rows that each hold a name, an optional special-category tag
 * and a grid of third-level categories. getView reuses rows through a view-holder tag. When an
 * item's special type is "click", the tag is shown and opens GoodsListActivity with that item's
 * special code; otherwise the left mark is shown and the tag hidden. Each bind gives the row's
 * grid a new ThirdCategoryGridAdapter built from the item's third-level list.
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
import com.jd.jr.nj.android.bean.CategorySecond;
import com.jd.jr.nj.android.bean.CategoryThird;
import com.jd.jr.nj.android.ui.view.MultiLineGridView;

import java.util.List;

public class SecondCategoryAdapter extends BaseListAdapter<CategorySecond> {

    private Context context;

    public SecondCategoryAdapter(Context context, List<CategorySecond> categories) {
        super(categories);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecondCategoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab3_second_category_list_item, null);
            viewHolder = new SecondCategoryViewHolder();
            viewHolder.divider = convertView.findViewById(R.id.v_tab3_second_category_list_item_left_mark);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_second_category_list_item_name);
            viewHolder.specialTag = (TextView) convertView.findViewById(R.id.tv_second_category_list_item_special_category);
            viewHolder.thirdGrid = (MultiLineGridView) convertView.findViewById(R.id.gv_tab3_third_category);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SecondCategoryViewHolder) convertView.getTag();
        }

        final CategorySecond secondCategory = items.get(position);
        viewHolder.name.setText(secondCategory.getSecondClassName());
        // Only the exact, case-sensitive value "click" enables the tag; any other value, including
        // null, takes the else branch.
        if ("click".equals(secondCategory.getSpecialClassType())) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
            viewHolder.specialTag.setText(secondCategory.getSpecialClassName());
            viewHolder.specialTag.setVisibility(View.VISIBLE);
            // The listener is set on each bind, so a recycled tag opens the code of the current
            // item; in the else branch the old listener stays, but the tag is GONE and cannot be
            // tapped.
            viewHolder.specialTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("special_category_code",
                            secondCategory.getSpecialClassCode());
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.specialTag.setVisibility(View.GONE);
        }
        List<CategoryThird> thirdCategories = secondCategory.getThirdCateInfo();
        // A new grid adapter is created on every bind, so the grid always shows the current item's
        // third-level list.
        ThirdCategoryGridAdapter gridAdapter = new ThirdCategoryGridAdapter(context, thirdCategories);
        viewHolder.thirdGrid.setAdapter(gridAdapter);
        return convertView;
    }

    private static class SecondCategoryViewHolder {
        View divider;
        TextView name;
        TextView specialTag;
        MultiLineGridView thirdGrid;
    }

}
