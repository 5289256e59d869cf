/*
 * Defines the two sides of the category screen. View2 covers the loading, empty, error and content
 * states, the pop-up toggles, label display and list paging signals the presenter drives.
 * Presenter gives the view its four adapters and receives the user's sort, keyword, label, paging
 * and lifecycle events.
 */
package com.jd.jr.nj.android.category;

import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.bean.Category;

import java.util.List;

interface CategoryContract
{
	interface View2
	{
		void showProgress();

		void hideProgress();

		void showEmpty();

		void showNetworkError();

		void showContent();

		void scrollCategoryTo(int index);

		void showLoadingState();

		void showLabels(List<Category> labels);

		void toggleCategoryGrid(boolean show);

		void toggleSortList(boolean show);

		void setTabBarVisible(boolean visible);

		void setTotalCount(int totalCount);

		void onRefreshComplete();

		void onLoadMoreComplete();

		void onNoMoreData();
	}

	interface Presenter
	{
		void reload();

		RecyclerView.Adapter getCategoryAdapter();

		ListAdapter getSortAdapter();

		ListAdapter getGridAdapter();

		ListAdapter getProductAdapter();

		void selectSortFactor(int index);

		void setKeyword(String keyword);

		void setLabel(String label);

		/**
		 * The fragment passes true when the list asks for more items and false when a new keyword
		 * or label search starts.
		 */
		void loadProducts(boolean refresh);

		void clearSearchResults();

		void onResume();

		void onPause();
	}
}
