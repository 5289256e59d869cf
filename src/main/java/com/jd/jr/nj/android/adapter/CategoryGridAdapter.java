/*
 * Shows a list of categories as a grid of buttons. Each button is labeled with its category's
 * value and marked selected when that category is checked. Optional text-color and background
 * resources override the layout's defaults. A click on any button passes its category to a
 * listener, which can be set at any time.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;

import java.util.List;

/**
 * 分类字段展示成按钮的适配器
 */
public class CategoryGridAdapter extends BaseAdapter {

    private List<? extends Category> categories;
    private Category.OnClickListener onClickListener;
    private Context context;
    /**
     * -1 means unset: getView then keeps the layout's own text color. backgroundResId below uses
     * -1 the same way for the background.
     */
    private int textColorResId = -1;
    private int backgroundResId = -1;

    public void setTextColorRes(@ColorRes int textColorResId) {
        this.textColorResId = textColorResId;
    }

    public void setBackgroundRes(@DrawableRes int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public CategoryGridAdapter(Context context, List<? extends Category> categories) {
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
        // Ignores the recycled view and inflates a fresh button on every call. No state from an
        // earlier position can carry over into this one.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_category_button_grid_item, null);

        Button typeButton = (Button) convertView.findViewById(R.id.btn_category_type);
        final Category category = categories.get(position);
        typeButton.setText(category.getValue());
        typeButton.setSelected(category.isChecked());
        if (textColorResId != -1) {
            typeButton.setTextColor(context.getResources().getColorStateList(textColorResId));
        }
        if (backgroundResId != -1) {
            typeButton.setBackgroundResource(backgroundResId);
        }

        // The listener field is read when the click happens, so setOnClickListener may be called
        // after the grid is already shown.
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(category);
                }
            }
        });

        return convertView;
    }

    public void setOnClickListener(Category.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
