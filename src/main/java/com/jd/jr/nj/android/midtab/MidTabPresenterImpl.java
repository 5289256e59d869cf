/*
 * Loads and pages the acquisition activity list by category, and handles sharing and opening items
 * for the middle tab. Categories come from one request, get a local all entry put in front, and
 * are held in one list that both category adapters read; selecting one sets bizType and reloads.
 * requestActivities serves both the first-page load and the next-page load, told apart by
 * refreshing, which refresh sets and finishLoading or the offline path clears. pageIndex is reset
 * to 1 for a first page and advances only when a page returns items. Item callbacks from the list
 * adapter lead to opening, note detail, typed pages and checked sharing.
 */
package com.jd.jr.nj.android.midtab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.AcquireNewPosterActivity;
import com.jd.jr.nj.android.activity.AcquireNewVideoActivity;
import com.jd.jr.nj.android.activity.PromotionNoteContentActivity;
import com.jd.jr.nj.android.adapter.AcquireNewListAdapter;
import com.jd.jr.nj.android.adapter.CategoryButtonAdapter;
import com.jd.jr.nj.android.adapter.CategoryTabAdapter;
import com.jd.jr.nj.android.adapter.LoadMoreAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.AcquireNewActivity;
import com.jd.jr.nj.android.bean.AcquireNewShareEntity;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.listener.IntCallback;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.BizCatChecker;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.Preconditions;
import com.jd.jr.nj.android.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MidTabPresenterImpl implements MidTabContract.Presenter {
    private NjApiService apiService;
    private Context context;
    private Fragment fragment;
    private MidTabContract.View2 view;

    private CategoryTabAdapter categoryAdapter;
    private CategoryButtonAdapter gridAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Shared by reference with the strip and grid adapters, so it is changed in place and followed
     * by notifyDataSetChanged, never replaced.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Shared by reference with AcquireNewListAdapter; item positions from its callbacks index into
     * this list.
     */
    private List<AcquireNewActivity> activities = new ArrayList<>();
    /**
     * Key of the checked category, sent as the bizType query value of each list request.
     */
    private String bizType = "";
    /**
     * True while a next-page load runs; a first-page load leaves it false.
     */
    private boolean refreshing = false;
    /**
     * Next page to request; starts at 1 and goes up by one after each non-empty page.
     */
    private int pageIndex = 1;

    MidTabPresenterImpl(Context context, Fragment fragment, MidTabContract.View2 view) {
        this.context = Preconditions.requireNonNull(context);
        this.fragment = Preconditions.requireNonNull(fragment);
        this.view = Preconditions.requireNonNull(view);
        initAdapters();
    }

    private void requestActivities() {
        // A first-page load clears the list at once, so items of the previous category do not
        // linger while the new one loads.
        if (!refreshing) {
            activities.clear();
            loadMoreAdapter.notifyDataSetChanged();
        }

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // With no network, a next-page load shows a toast, keeps the list and ends the
            // load. A first-page load shows the error state.
            if (refreshing) {
                view.showToast(R.string.toast_network_not_available);
                loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
                refreshing = false;
            } else {
                view.showErrorState();
            }
            return;
        }

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("bizType", bizType);
        // A first-page load resets to page 1; a next-page load uses the value advanced by the last
        // success, e.g. after a first page of 20 items it requests page 2.
        if (!refreshing) {
            pageIndex = 1;
        }
        queryParams.put("pageIndex", "" + pageIndex);
        queryParams.put("pageSize", "20");

        apiService.listAcquisitions(queryParams)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<AcquireNewActivity>>(context) {

                    @Override
                    protected void onStart() {
                        // The full loading state is only for a first page; a next page relies on
                        // the loading state refresh set on the adapter.
                        if (!refreshing) {
                            view.showLoadingState();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        // Shows the content state and, for a next-page load, hides the load state
                        // and clears refreshing.
                        finishLoading();
                    }

                    @Override
                    protected void onSuccess(CommonData<AcquireNewActivity> data) {
                        if (data != null) {
                            int totalSize = data.getSize();
                            // Compared with the count held before this page is added, so the size
                            // returned with a response is checked against the items from earlier
                            // pages.
                            if (totalSize > 0 && activities.size() >= totalSize) {
                                loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_NO_MORE);
                            }
                            List<AcquireNewActivity> activityList = data.getList();
                            if (activityList != null && !activityList.isEmpty()) {
                                // An empty page leaves pageIndex as it was, so the next refresh
                                // asks for the same page again.
                                pageIndex++;
                                activities.addAll(activityList);
                                loadMoreAdapter.notifyDataSetChanged();
                            }
                        }
                        // Also reached when data is null, so an empty list after any successful
                        // response shows the empty state.
                        if (activities.isEmpty()) {
                            view.showEmptyState();
                        }
                    }
                });
    }

    /**
     * Key of the local all entry, which becomes bizType when it is selected.
     */
    private static final String DEFAULT_KEY = "";
    /**
     * Label of the local all entry; getSelectedCategories matches on it to leave the entry out.
     */
    private static final String ALL_TAG = "全部";

    private void requestCategories() {
        apiService.getAcquisitionConfig(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Category>>(context) {
                    @Override
                    public void onSuccess(CommonData<Category> data) {
                        // A null response shows an error toast and leaves the current categories
                        // and tabs as they are.
                        if (data == null) {
                            view.showToast(R.string.toast_error);
                            return;
                        }
                        List<Category> serverCategories = data.getList();
                        // Cleared and refilled in place because both category adapters hold this
                        // same list.
                        categories.clear();
                        if (serverCategories != null && !serverCategories.isEmpty()) {
                            categories.addAll(serverCategories);
                        }
                        // The all entry goes to index 0 and is selected without a request, because
                        // loadData already started the first-page request.
                        Category allCategory = new Category(DEFAULT_KEY, ALL_TAG, true);
                        categories.add(0, allCategory);
                        selectCategory(allCategory, false);
                        // Tabs and the share button appear only after categories have arrived.
                        view.showTabLayouts();
                    }
                });
    }

    private void finishLoading() {
        view.showContentState();
        if (refreshing) {
            loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            refreshing = false;
        }
    }

    private void initAdapters() {
        // The API service is created here, before any request can run.
        apiService = RetrofitManager.getInstance().createApiService();
        categoryAdapter = new CategoryTabAdapter(context, categories, -1, Color.parseColor("#ffc6c2"));
        categoryAdapter.setOnItemClickListener(new CategoryTabAdapter.OnCategoryClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Scrolls the strip to the tapped tab, then selects that category and reloads the
                // first page.
                view.scrollCategoryTo(position);
                final Category selectedCategory = categories.get(position);
                selectCategory(selectedCategory, true);
            }
        });
        gridAdapter = new CategoryButtonAdapter(context, categories);
        gridAdapter.setOnClickListener(new Category.OnClickListener() {
            @Override
            public void onClick(Category category) {
                // The grid shares the strip's list, so the index found here is the strip position
                // to scroll to; selecting also closes the popup.
                final int index = categories.indexOf(category);
                view.scrollCategoryTo(index);
                selectCategory(category, true);
                view.setPopupVisible(false);
            }
        });
        final AcquireNewListAdapter adapter = new AcquireNewListAdapter(context, activities);
        // Wraps the item adapter; this presenter sets its load state and asks it whether more data
        // exists.
        loadMoreAdapter = new LoadMoreAdapter(adapter);
        adapter.setOnOpenListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                openActivity(position);
            }
        });
        adapter.setOnActivityItemClickListener(new AcquireNewListAdapter.OnActivityItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openNoteDetail(position);
            }
        });
        adapter.setOnShareClickListener(new Callback2<AcquireNewActivity>() {
            @Override
            public void onResult(AcquireNewActivity activity) {
                onActivityShareClick(activity);
            }
        });
        adapter.setOnActivityActionListener(new AcquireNewListAdapter.OnActivityActionListener() {
            @Override
            public void onActionClick(int position, String type) {
                openActivityByType(position, type);
            }
        });
    }

    @Override
    public void onShareDialogShown() {
        AnalyticsReporter.reportClick(context, "WREV|25928");
    }

    @Override
    public LoadMoreAdapter getLoadMoreAdapter() {
        return loadMoreAdapter;
    }

    @Override
    public RecyclerView.Adapter getCategoryAdapter() {
        return categoryAdapter;
    }

    @Override
    public ListAdapter getGridAdapter() {
        return gridAdapter;
    }

    @Override
    public List<Category> getSelectedCategories() {
        // Returns new Category objects marked checked, so toggles in the share dialog never change
        // the strip's objects, e.g. categories all, A, B give checked copies of A and B.
        final List<Category> selectedCategories = new ArrayList<>();
        if (categories != null && !categories.isEmpty()) {
            for (Category c : categories) {
                if (!ALL_TAG.equals(c.getValue())) {
                    selectedCategories.add(new Category(c.getKey(), c.getValue(), true));
                }
            }
        }
        return selectedCategories;
    }

    @Override
    public void loadData() {
        // Both requests start at once; the first list page uses the current bizType and does not
        // wait for the categories.
        requestCategories();
        requestActivities();
    }

    private void openNoteDetail(int position) {
        AcquireNewActivity act = activities.get(position);
        String keyNoteUrl = act.getKeyNoteUrl();
        // Items without a note URL are ignored; otherwise the URL is passed under the id extra.
        if (TextUtils.isEmpty(keyNoteUrl)) {
            return;
        }
        Intent intent = new Intent(context, PromotionNoteContentActivity.class);
        intent.putExtra("id", keyNoteUrl);
        context.startActivity(intent);
    }

    @Override
    public void refresh() {
        // Once the adapter reports no more data, further scroll-end calls do nothing.
        if (loadMoreAdapter.isNoMoreData()) {
            return;
        }
        loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_LOADING);
        // Set before the request so requestActivities keeps the list, keeps pageIndex and skips
        // the full loading state.
        refreshing = true;
        requestActivities();
    }

    @Override
    public void shareCategories(List<Category> selectedCategories) {
        if (selectedCategories == null || selectedCategories.isEmpty()) {
            return;
        }

        // Joins the keys with dashes and drops the trailing one, e.g. keys 3 and 7 give "3-" then
        // "3-7-" and finally "3-7".
        String bizTypes = "";
        for (Category category : selectedCategories) {
            bizTypes += (category.getKey() + "-");
        }
        if (bizTypes.endsWith("-")) {
            bizTypes = bizTypes.substring(0, bizTypes.length() - 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("bizTypes", bizTypes);
        apiService.shareAcquisition(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<AcquireNewShareEntity>(context) {
                    @Override
                    protected void onStart() {
                        view.showProgress();
                    }

                    @Override
                    protected void hideLoading() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onSuccess(AcquireNewShareEntity entity) {
                        if (entity == null) {
                            return;
                        }
                        ShareEntity shareEntity = entity.convert2ShareEntity();
                        // A missing description falls back to the default share text from
                        // resources.
                        if (TextUtils.isEmpty(shareEntity.getDescription())) {
                            shareEntity.setDescription(context.getString(R.string.tab_mid_list_item_share_description));
                        }
                        // The share dialog is hosted by the fragment's activity.
                        ShareUtils.showShareEntityDialog(fragment.getActivity(), shareEntity);
                    }
                });
    }

    /**
     * Builds the share entity from the item's link, title and image, with the same fallback
     * description as shareCategories.
     */
    private void shareActivity(AcquireNewActivity activity) {
        AnalyticsReporter.reportClickWithParams(context, "WREV|25934", activity.getShowTitle());
        final ShareEntity shareEntity = new ShareEntity();
        shareEntity.setUrl(activity.getActUrl());
        shareEntity.setTitle(activity.getShowTitle());
        shareEntity.setPicUrl(activity.getImageUrl());
        final String description = activity.getShareContent();
        shareEntity.setDescription(
                TextUtils.isEmpty(description) ? context.getString(R.string.tab_mid_list_item_share_description) : description
        );
        ShareUtils.showShareEntityDialog(fragment.getActivity(), shareEntity);
    }

    private void selectCategory(Category category, boolean requestActivity) {
        // Single selection: every category is unchecked, then only the chosen one is checked.
        for (Category c : categories) {
            c.setChecked(false);
        }
        category.setChecked(true);
        // Set before the optional request, so requestActivities queries the newly chosen key.
        bizType = category.getKey();
        AnalyticsReporter.reportClickWithParams(context, "WREV|25929", category.getValue());
        gridAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
        if (requestActivity) {
            requestActivities();
        }
    }

    private void openActivity(int position) {
        AcquireNewActivity activity = activities.get(position);
        // Reports the title and opens the item's link through the login-aware web page helper.
        AnalyticsReporter.reportClickWithParams(context, "WREV|25930", activity.getShowTitle());
        LoginWebUtils.openWebPage(context, activity.getActUrl());
    }

    private void openActivityByType(int position, String type) {
        if (type == null) {
            return;
        }
        AcquireNewActivity activity = activities.get(position);
        Intent intent = null;
        // lPic and post open the poster page with the type as an extra, video opens the video page
        // without it, and any other type opens nothing.
        switch (type) {
            case "lPic":
                AnalyticsReporter.reportClickWithParams(context, "WREV|25933", activity.getShowTitle());
                intent = new Intent(context, AcquireNewPosterActivity.class);
                intent.putExtra("acquire_new_activity_type", type);
                break;
            case "post":
                AnalyticsReporter.reportClickWithParams(context, "WREV|25931", activity.getShowTitle());
                intent = new Intent(context, AcquireNewPosterActivity.class);
                intent.putExtra("acquire_new_activity_type", type);
                break;
            case "video":
                AnalyticsReporter.reportClickWithParams(context, "WREV|25932", activity.getShowTitle());
                intent = new Intent(context, AcquireNewVideoActivity.class);
                break;
        }
        if (intent != null) {
            // Every opened page gets the item's id and title.
            intent.putExtra("acquire_new_activity_id", activity.getActId());
            intent.putExtra("acquire_new_activity_title", activity.getShowTitle());
            context.startActivity(intent);
        }
    }

    private void onActivityShareClick(final AcquireNewActivity activity) {
        if (activity == null) {
            return;
        }
        // The share happens only when the check calls onPass; progress is shown and dismissed
        // around the check.
        BizCatChecker.check(context, activity.getBizCat(), new BizCatChecker.BizCatCallback() {
            @Override
            public void onShowLoading() {
                view.showProgress();
            }

            @Override
            public void onHideLoading() {
                view.dismissProgress();
            }

            @Override
            public void onPass() {
                shareActivity(activity);
            }
        });
    }
}
