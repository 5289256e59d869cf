/*
 * Drives the station goods screen: it loads top categories and shop labels, and selecting a top
 * category fetches its side categories, whose first entry is selected and triggers a fresh goods
 * load. The category and goods lists are owned here and shared with the adapters, so they are
 * changed in place and the adapters notified afterwards. Filter state set by selections, setLabel
 * and setKeyword is read by buildGoodsParams on each goods request, and pageIndex tracks paging
 * across load-more calls. Clicks from the grid, the tab strip and the side list re-enter the same
 * cascade.
 */
package com.jd.jr.nj.android.category;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CategoryAdapter;
import com.jd.jr.nj.android.adapter.CategoryGridAdapter;
import com.jd.jr.nj.android.adapter.CategoryTabAdapter;
import com.jd.jr.nj.android.adapter.ExclusiveGoodsAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.bean.StationExclusiveGoods;
import com.jd.jr.nj.android.bean.WebActivityExtra;
import com.jd.jr.nj.android.listener.Callback2;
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

class StationGoodsPresenter implements CategoryContract.Presenter {

    /**
     * fragment.getContext() is null until the fragment is attached, and initAdapters uses the
     * context at once, so the presenter must be created after attachment.
     */
    private Fragment fragment;
    private Context context;
    private CategoryContract.View2 view;

    /**
     * Taken once from RetrofitManager, so it keeps the base URL in force when the presenter was
     * built.
     */
    private NjApiService apiService;
    private ExclusiveGoodsAdapter goodsAdapter;
    private CategoryAdapter sideCategoryAdapter;
    private CategoryGridAdapter topCategoryAdapter;
    private CategoryTabAdapter categoryTabAdapter;
    /**
     * These lists are handed to the adapters in initAdapters; replacing a list object would detach
     * it from its adapter, so only clear and addAll are used on them.
     */
    private List<StationExclusiveGoods> goodsList = new ArrayList();
    private List<Category> sideCategories = new ArrayList();
    private List<Category> topCategories = new ArrayList();

    /**
     * Filter state read by buildGoodsParams: shopType from setLabel, searchKeyword from
     * setKeyword, firstClass and sortType from the selected top and side categories.
     */
    private String shopType = "";
    private String sortType = "";
    private String firstClass = "";
    private String searchKeyword = "";
    /**
     * The page the next request asks for; reset to 1 on refresh and advanced only after a
     * non-empty page.
     */
    private int pageIndex = 1;

    StationGoodsPresenter(Fragment fragment, CategoryContract.View2 view) {
        this.fragment = Preconditions.requireNonNull(fragment);
        this.context = fragment.getContext();
        this.view = Preconditions.requireNonNull(view);

        initAdapters();
    }

    /**
     * Replaces topCategories with the fetched categories and selects the first one, which starts the
     * side-category and goods loads. A null or empty list stops the cascade and leaves the state
     * as it was.
     */
    private void loadTopCategories() {
        // Content is shown before the request; the goods load started later in the cascade
        // switches to the loading state itself.
        view.showContent();
        apiService.listFirstCategories(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<Category>>(context) {
                    @Override
                    public void onSuccess(List<Category> data) {
                        if (data == null || data.isEmpty()) return;
                        topCategories.clear();
                        topCategories.addAll(data);
                        Category firstCategory = topCategories.get(0);
                        // Selecting the first category continues the cascade: side categories,
                        // then goods.
                        selectTopCategory(firstCategory);
                    }
                });
    }

    /**
     * Labels only go to the view; nothing is stored until the view calls setLabel.
     */
    private void loadShopCategories() {
        apiService.listMarketingCategories(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<Category>>(context) {
                    @Override
                    public void onSuccess(List<Category> data) {
                        if (data == null || data.isEmpty()) return;
                        view.showLabels(data);
                    }
                });
    }

    @Override
    public void setLabel(String label) {
        // Only stores the label; the next loadProducts call applies it, where a non-empty label
        // overrides search and category filters.
        shopType = label;
    }

    private void initAdapters() {
        // Must be set before the adapters' callbacks or reload can issue requests.
        apiService = RetrofitManager.getInstance().createApiService();

        goodsAdapter = new ExclusiveGoodsAdapter(context, goodsList);
        goodsAdapter.setGoodsListener(new ExclusiveGoodsAdapter.ExclusiveGoodsClickListener() {
            @Override
            public void onGoodsClick(StationExclusiveGoods goods) {
                AnalyticsReporter.reportClickWithParams(context, "QAOA|26148", goods.getGoods_name());
                // A biz url opens the in-app web page with share and poster extras; otherwise a
                // plain url opens a simple page; goods with neither do nothing.
                String bizUrl = goods.getBiz_url();
                if (!TextUtils.isEmpty(bizUrl)) {
                    ShareEntity shareEntity = goods.convert2ShareEntity();
                    WebActivityExtra extra = new WebActivityExtra.Builder()
                            .shareEntity(shareEntity)
                            .poster(shareEntity.convert2Poster())
                            .build();
                    LoginWebUtils.openWebActivity(context, bizUrl, extra);
                } else if (!TextUtils.isEmpty(goods.getUrl())) {
                    LoginWebUtils.openWebPage(context, goods.getUrl());
                }
            }
        });

        goodsAdapter.setGoodsCallback(new Callback2<StationExclusiveGoods>() {
            @Override
            public void onResult(final StationExclusiveGoods goods) {
                // Sharing happens only after BizCatChecker passes, and its loading callbacks drive
                // the view's progress indicator.
                BizCatChecker.check(context, goods.getBizCat(), new BizCatChecker.BizCatCallback() {
                    @Override
                    public void onPass() {
                        ShareEntity shareEntity = goods.convert2ShareEntity();
                        // goods without a biz url build their own poster
                        Poster poster = TextUtils.isEmpty(goods.getBiz_url())
                                ? goods.convert2Poster()
                                : shareEntity.convert2Poster();
                        ShareUtils.sharePoster(context, shareEntity, poster);
                    }

                    @Override
                    public void onHideLoading() {
                        view.hideProgress();
                    }

                    @Override
                    public void onShowLoading() {
                        view.showProgress();
                    }
                });
            }
        });

        // Adapters are bound to the shared lists; notifyDataSetChanged after each in-place change
        // keeps them in step.
        sideCategoryAdapter = new CategoryAdapter(context, sideCategories);
        topCategoryAdapter = new CategoryGridAdapter(context, topCategories);
        topCategoryAdapter.setTextColorRes(R.color.xml_category_button_text_selector_red);
        topCategoryAdapter.setBackgroundRes(R.drawable.xml_bg_tab2_category_btn);
        topCategoryAdapter.setOnClickListener(new Category.OnClickListener() {
            @Override
            public void onClick(Category category) {
                AnalyticsReporter.reportClickWithParams(StationGoodsPresenter.this.context, "QAOA|26149", category.getValue());
                // indexOf finds the clicked item in the shared list so the tab strip scrolls to
                // the same position; the grid is then collapsed.
                view.scrollCategoryTo(topCategories.indexOf(category));
                selectTopCategory(category);
                view.toggleCategoryGrid(false);
            }
        });

        int selectedColor = context.getResources().getColor(R.color.theme_red);
        // Unselected tabs use this grey; the selected tab uses the theme red.
        int normalColor = Color.parseColor("#666666");
        categoryTabAdapter = new CategoryTabAdapter(context, topCategories, selectedColor, normalColor);
        categoryTabAdapter.setOnItemClickListener(new CategoryTabAdapter.OnCategoryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same topCategories list the tab adapter shows; unlike the
                // grid click, this does not collapse the grid.
                Category category = topCategories.get(position);
                AnalyticsReporter.reportClickWithParams(StationGoodsPresenter.this.context, "QAOA|26149", category.getValue());
                StationGoodsPresenter.this.view.scrollCategoryTo(position);
                selectTopCategory(category);
            }
        });
    }

    @Override
    public void setKeyword(String keyword) {
        // Only stores the keyword; it is used on the next goods request when shopType is empty.
        searchKeyword = keyword;
    }

    @Override
    public void reload() {
        // The two requests run independently, so labels and categories can arrive in either order.
        loadTopCategories();
        loadShopCategories();
    }

    @Override
    public CategoryTabAdapter getCategoryAdapter() {
        return categoryTabAdapter;
    }

    @Override
    public CategoryAdapter getSortAdapter() {
        return sideCategoryAdapter;
    }

    @Override
    public CategoryGridAdapter getGridAdapter() {
        return topCategoryAdapter;
    }

    @Override
    public ExclusiveGoodsAdapter getProductAdapter() {
        return goodsAdapter;
    }

    @Override
    public void loadProducts(final boolean loadMore) {
        // A refresh empties the list and notifies the adapter before the request, so old goods
        // disappear even if the request then fails.
        if (!loadMore) {
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            view.onRefreshComplete();
        }
        // Offline, no request is made and pageIndex is unchanged: load-more just ends its spinner,
        // while a refresh shows the network error.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadMore) {
                view.onLoadMoreComplete();
            } else {
                view.showNetworkError();
            }
            return;
        }
        // buildGoodsParams resets pageIndex to 1 when loadMore is false.
        apiService.listStationExclusiveGoods(buildGoodsParams(loadMore))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<StationExclusiveGoods>>(context) {

                    @Override
                    protected void onStart() {
                        // Only a refresh shows the full loading state; load-more shows nothing
                        // here.
                        if (!loadMore) {
                            view.showLoadingState();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        // BaseObserver calls this before onSuccess and on non-silent errors, so
                        // the loading state ends either way.
                        if (loadMore) {
                            view.onLoadMoreComplete();
                        }else
                        {
                            view.showContent();
                        }
                    }

                    @Override
                    protected void onSuccess(CommonData<StationExclusiveGoods> data) {
                        if (data != null) {
                            List<StationExclusiveGoods> items = data.getList();
                            // The total is passed on even when this page is empty.
                            // It is given in rows of two goods, as the list counts them.
                            view.setTotalCount((data.getSize() + 1) / 2);
                            if (items != null && !items.isEmpty()) {
                                // Because the page advances only when items arrive, a later
                                // load-more asks for the same page again if this one came back
                                // empty.
                                pageIndex++;
                                goodsList.addAll(items);
                                goodsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Also reached when data is null, so an empty refresh ends in the empty
                        // state.
                        if (goodsList.isEmpty()) {
                            view.showEmpty();
                        }
                    }
                });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void loadSideCategoriesByKey(String key) {
        // A null key is sent as an empty category.
        if (key == null) key = "";

        Map<String, String> params = new HashMap();
        params.put("category", key);
        apiService.listSortCategories(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<Category>>(context) {
                    @Override
                    public void onSuccess(List<Category> data) {
                        if (data == null || data.isEmpty()) return;
                        // The new list replaces the old side categories; selecting its first entry
                        // sets sortType and reloads goods, and only then is the tab bar shown.
                        sideCategories.clear();
                        sideCategories.addAll(data);
                        Category firstCategory = sideCategories.get(0);
                        selectSideCategory(firstCategory);
                        view.setTabBarVisible(true);
                    }
                });
    }

    // label filter wins over search, which wins over the category filters
    private Map<String, String> buildGoodsParams(boolean loadMore) {
        Map<String, String> params = new HashMap();
        if (!loadMore) {
            pageIndex = 1;
        }
        // Example: on a refresh with shopType empty and searchKeyword "tea", the params are
        // pageIndex=1, pageSize=20, search=tea, with sortType and firstClass left out.
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "20");
        if (!TextUtils.isEmpty(shopType)) {
            params.put("shopType", shopType);
        } else if (!TextUtils.isEmpty(searchKeyword)) {
            params.put("search", searchKeyword);
        } else {
            if (!TextUtils.isEmpty(sortType)) {
                params.put("sortType", sortType);
            }
            if (!TextUtils.isEmpty(firstClass)) {
                params.put("firstClass", firstClass);
            }
        }
        return params;
    }

    @Override
    public void selectSortFactor(int position) {
        // position must be a valid index into sideCategories, or get throws
        // IndexOutOfBoundsException.
        Category data = sideCategories.get(position);
        AnalyticsReporter.reportClickWithParams(context, "QAOA|26150", data.getValue());
        selectSideCategory(data);
    }

    private void selectTopCategory(Category category) {
        // Only one top category stays checked; both the grid and tab adapters show topCategories,
        // so both are notified before the side categories are fetched.
        for (Category topCategory : topCategories) {
            topCategory.setChecked(false);
        }
        category.setChecked(true);
        firstClass = category.getKey();
        topCategoryAdapter.notifyDataSetChanged();
        categoryTabAdapter.notifyDataSetChanged();
        loadSideCategoriesByKey(category.getKey());
    }

    private void selectSideCategory(Category category) {
        // Only one side category stays checked; its key becomes sortType and the goods list
        // reloads from page 1.
        for (Category sideCategory : sideCategories) {
            sideCategory.setChecked(false);
        }
        category.setChecked(true);
        sortType = category.getKey();
        sideCategoryAdapter.notifyDataSetChanged();
        loadProducts(false);
    }

    @Override
    public void clearSearchResults() {
        // Only reports the click; searchKeyword keeps its value until setKeyword changes it.
        AnalyticsReporter.reportClick(context, "QAOA|26151");
    }
}
