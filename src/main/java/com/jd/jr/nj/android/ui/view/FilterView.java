/*
 * Drop-down category filter: a grid of categories slides down over a dim mask, and an optional
 * DropdownView's arrow mirrors whether the filter is open. The grid adapter shares the categories
 * list, so setCategoryList refills that list in place and notifies the adapter. Picking a category
 * makes it the only checked item, collapses the panel, and reports the choice through
 * OnCategoryClickListener. expand measures the grid after layout and slides it in; collapse slides
 * it out by the height stored during the last expand. Both keep the bound DropdownView in step.
 */
package com.jd.jr.nj.android.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CategoryGridAdapter;
import com.jd.jr.nj.android.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends FrameLayout {

    public interface OnCategoryClickListener {

        /*
        * 选择种类
        * */
        void onCategorySelected(Category category);
    }

    /**
     * The same list instance is handed to CategoryGridAdapter, so it is changed in place rather
     * than reassigned.
     */
    private List<Category> categories = new ArrayList<>();
    private GridView gridView;
    private View maskView;

    private DropdownView dropdownView;
    /**
     * Measured in expand's layout callback and reused by collapse; it is 0 until the first expand
     * has been laid out.
     */
    private int gridHeight; // 种类占用的高度
    private boolean expanded;

    private CategoryGridAdapter categoryAdapter;
    private OnCategoryClickListener categoryClickListener;

    public FilterView(Context context) {
        super(context);
        initViews(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /*
    * 设置原始背景图
    * */
    public void setButtonBackground(@DrawableRes int background) {
        categoryAdapter.setBackgroundRes(background);
    }

    /*
    * 设置原始文本颜色
    * */
    public void setButtonTextColor(@ColorRes int colorRes) {
        categoryAdapter.setTextColorRes(colorRes);
    }

    public void setCategoryList(List<Category> list) {
        // Null or empty input is ignored, and the current categories stay shown.
        if (list == null || list.isEmpty()) {
            return;
        }

        categories.clear();
        categories.addAll(list);
        categoryAdapter.notifyDataSetChanged();
    }

    public void setOnCategoryItemClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded) {
            return;
        }

        // Visibility is set first because the grid's height is only known after a layout pass,
        // which is why the animation waits for onGlobalLayout.
        maskView.setVisibility(VISIBLE);
        gridView.setVisibility(VISIBLE);

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed immediately, so the slide runs once per expand and not on every later
                // layout.
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                gridHeight = gridView.getHeight();

                // Starts the grid one full height above its place and slides it down over 200 ms.
                // For a 300 px grid, translationY goes from -300 to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(gridView, "translationY", -gridHeight, 0);
                animator.setDuration(200).start();
            }
        });

        // Set before the layout callback runs, so isExpanded is already true when expand returns.
        expanded = true;

        if (dropdownView != null) {
            dropdownView.expand();
        }
    }

    public void collapse() {
        if (!expanded) {
            return;
        }

        // The mask disappears at once while the grid slides up by its stored height (0 to -300 in
        // the example above). The grid stays VISIBLE, moved off its own area.
        maskView.setVisibility(GONE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(gridView, "translationY", 0, -gridHeight);
        animator.setDuration(200).start();

        expanded = false;

        if (dropdownView != null) {
            dropdownView.collapse();
        }
    }

    private void initViews(Context context) {
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_filter_view, this, true);

        gridView = rootView.findViewById(R.id.gv_filter_view_content);
        maskView = rootView.findViewById(R.id.v_filter_view_mask_bg);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

        categoryAdapter = new CategoryGridAdapter(context, categories);
        categoryAdapter.setOnClickListener(new Category.OnClickListener() {
            @Override
            public void onClick(Category category) {
                // Single selection: every check is cleared before the tapped item is marked, then
                // the grid is refreshed.
                for (Category item : categories) {
                    item.setChecked(false);
                }

                category.setChecked(true);
                categoryAdapter.notifyDataSetChanged();

                // 隐藏网格视图
                collapse();

                // 回调方法
                if (categoryClickListener != null) {
                    categoryClickListener.onCategorySelected(category);
                }
            }
        });

        gridView.setAdapter(categoryAdapter);
    }

    /*
    * 绑定下拉视图，用于扩展或者收缩过滤视图
    * */
    public void bindDropdown(DropdownView dropdownView) {
        if (dropdownView == null) {
            return;
        }

        this.dropdownView = dropdownView;

        // Replaces any click listener already on the dropdown. The toggle reads the dropdown's own
        // flag, which matches this view's because expand and collapse update both.
        this.dropdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FilterView.this.dropdownView.isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }
}
