/*
 * Backs a RecyclerView of category tabs in which each row is a CategoryTabItemView. Each row gets
 * the category's value as its name, the checked and unchecked colors passed to the constructor,
 * and the category's own checked flag. Clicks are caught once per created holder and passed, with
 * the holder's current adapter position, to an optional OnCategoryClickListener. The adapter
 * changes no state on a click, so the listener must update the beans and notify the adapter
 * itself.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.ui.view.CategoryTabItemView;

import java.util.List;

public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.CategoryTabHolder> {

    private Context context;
    private List<Category> categories;
    private int checkedColor;
    private int uncheckedColor;
    /**
     * Optional, and it can be set or replaced at any time, because the click handler reads this
     * field when a click happens rather than when the holder is made.
     */
    private OnCategoryClickListener listener;

    public CategoryTabAdapter(Context context, List<Category> categories, int checkedColor, int uncheckedColor) {
        this.context = context;
        this.categories = categories;
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
    }

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CategoryTabHolder holder, int position) {
        Category category = categories.get(position);
        holder.categoryView.setName(category.getValue());
        holder.categoryView.setCheckedColor(checkedColor);
        holder.categoryView.setUncheckedColor(uncheckedColor);
        // The checked state comes only from the Category bean, so switching tabs means changing
        // the beans and rebinding.
        holder.categoryView.setChecked(category.isChecked());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_category_tab_recycler_item, parent, false);
        final CategoryTabHolder holder = new CategoryTabHolder(itemView);
        holder.categoryView = (CategoryTabItemView) itemView.findViewById(R.id.tab_view);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a holder is rebound to different
                // positions over its life. While an update is pending it can be
                // RecyclerView.NO_POSITION (-1), which the check below filters out.
                int position = holder.getAdapterPosition();

                if (listener != null && position >= 0) {
                    listener.onItemClick(itemView, position);
                }
            }
        });
        return holder;
    }

    static class CategoryTabHolder extends RecyclerView.ViewHolder {
        CategoryTabItemView categoryView;

        CategoryTabHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnCategoryClickListener {
        void onItemClick(View view, int position);
    }

}
