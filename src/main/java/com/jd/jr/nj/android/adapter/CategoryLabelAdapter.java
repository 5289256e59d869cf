/*
 * Shows categories from the inherited items list as text labels in recycled rows. Checked
 * categories are marked selected, and clicks go to a listener. A divider follows each label except
 * the one that closes a group of three.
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

public class CategoryLabelAdapter extends BaseListAdapter<Category> {

    private Context context;
    private Category.OnClickListener onClickListener;

    public CategoryLabelAdapter(Context context, List<Category> categories) {
        super(categories);
        this.context = context;
    }

    @Override
    public View getView(int i, View item, ViewGroup viewGroup) {
        CategoryLabelHolder holder;
        if (item == null) {
            item = LayoutInflater.from(this.context).inflate(R.layout.layout_category_label_grid_item, null);
            holder = new CategoryLabelHolder();
            holder.label = (TextView) item.findViewById(R.id.tv_category_type);
            holder.divider = item.findViewById(R.id.v_category_divider);
            item.setTag(holder);
        } else {
            holder = (CategoryLabelHolder) item.getTag();
        }

        final Category category = this.items.get(i);
        holder.label.setText(category.getValue());
        holder.label.setSelected(category.isChecked());
        // Positions 2, 5, 8 and so on hide their divider, and INVISIBLE keeps its space. Both
        // branches are needed because a recycled row may still have the other state.
        if (i % 3 == 2) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Set again on each call so the click sends this position's category, not the one the row
        // showed last.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(category);
                }
            }
        });
        return item;
    }

    private static class CategoryLabelHolder {
        TextView label;
        View divider;
    }

    public void setOnClickListener(Category.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
