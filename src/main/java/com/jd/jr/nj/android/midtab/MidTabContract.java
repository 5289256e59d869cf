/*
 * Defines how the middle-tab screen and its presenter talk: View2 exposes the states, popup,
 * progress, toasts and strip scrolling that the presenter drives, and Presenter supplies the
 * adapters and handles loading, paging and sharing.
 */
package com.jd.jr.nj.android.midtab;

import android.widget.ListAdapter;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.adapter.LoadMoreAdapter;
import com.jd.jr.nj.android.bean.Category;

import java.util.List;

interface MidTabContract {

    interface View2 {

        void setPopupVisible(boolean visible);

        void showEmptyState();

        void showContentState();

        void showErrorState();

        void showTabLayouts();

        void showProgress();

        void showLoadingState();

        void showToast(@StringRes int msgId);

        void scrollCategoryTo(int categoryIndex);

        void dismissProgress();
    }

    interface Presenter {

        /**
         * Called by the view when the list scrolls to its end; loadData is the call for the first
         * load and for reload.
         */
        void refresh();

        void shareCategories(List<Category> selectedCategories);

        void onShareDialogShown();

        LoadMoreAdapter getLoadMoreAdapter();

        ListAdapter getGridAdapter();

        RecyclerView.Adapter getCategoryAdapter();

        void loadData();

        List<Category> getSelectedCategories();
    }
}
