/*
 * Grid adapter that shows one button per category, labelled with the category's value and selected
 * when the category is checked. Tapping a button hands that category to an optional listener set
 * through setOnClickListener, and the adapter changes no state of its own.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;

import java.util.List;

public class CategoryButtonAdapter extends BaseAdapter {
    private Context context;
    private List<? extends Category> categories;

    /**
     * Read when a button is tapped, not when the row is built, so a listener set later still
     * reaches buttons already on screen. While it is null, taps do nothing.
     */
    private Category.OnClickListener onClickListener;

    public CategoryButtonAdapter(Context context, List<? extends Category> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets a
        // fresh button and click handler.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_mid_category_button_grid_item, null);

        final Button button = (Button) view.findViewById(R.id.btn_category_type);
        // Declared final so the click handler below captures the category at this position.
        final Category category = categories.get(position);
        button.setText(category.getValue());
        button.setSelected(category.isChecked());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(category);
                }
            }
        });

        return view;
    }

    public void setOnClickListener(Category.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
