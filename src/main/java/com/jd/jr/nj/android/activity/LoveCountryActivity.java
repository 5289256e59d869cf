/*
 * Shows a searchable, filterable product list with a banner on top, and gets its data from three
 * requests that loadAll starts together: products, top banners and category config. Each request
 * hands its result to a main-thread Handler, which passes it to an apply method that parses the
 * JSON with Gson and updates the views. Search, category, sort and reload all restart the product
 * list at page 1. Scrolling to the end fetches the next page instead, and the fields pageIndex,
 * isLoadingMore and productList carry that paging state between loadProducts, finishLoading and
 * applyProducts. The views must be set up in initView before any load runs, because loadProducts
 * uses stateLayout and loadMoreAdapter.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.LoadMoreAdapter;
import com.jd.jr.nj.android.adapter.ProductAdapter;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.HomeTopBanner;
import com.jd.jr.nj.android.bean.Product;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.listener.EndlessScrollListener;
import com.jd.jr.nj.android.listener.IntCallback;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.DividerItemDecoration;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.ui.view.FilterView;
import com.jd.jr.nj.android.ui.view.SortTextView;
import com.jd.jr.nj.android.ui.view.SearchBarHelper;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.BizCatChecker;
import com.jd.jr.nj.android.utils.GlideImageLoader;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 爱国爱乡
 *
 * */
public class LoveCountryActivity extends BaseActivity {


    /**
     * Request code passed to SearchActivity; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_SEARCH = 1;

    private static final String EMPTY_STRING = "";

    private static final String ALL_LABEL = "全部";

    /**
     * Kept as a field so the anonymous listeners and handlers can use the activity as their
     * context.
     */
    private Context context = LoveCountryActivity.this;

    private StateLayout stateLayout;

    private Banner banner;
    private FilterView filterView;
    private ClearSearchBox searchBox;
    private TextView searchWordsView;

    /**
     * Null until a search is made; loadProducts sends a "search" parameter only when this is
     * non-empty.
     */
    private String searchKeyword;
    /**
     * Both filters start empty and are sent on every product request as "type" and "sort_type", so
     * an empty value asks for no category or no sort.
     */
    private String categoryKey = EMPTY_STRING;
    private String sortType = EMPTY_STRING;

    /**
     * Banner click positions index this list, so it must stay in the same order as the image URLs
     * given to the banner in applyBanners.
     */
    private List<HomeTopBanner> bannerList = new ArrayList<>();
    /**
     * The same list instance is shared with ProductAdapter; changing it and then notifying
     * loadMoreAdapter is how the list view is refreshed.
     */
    private List<Product> productList = new ArrayList<>();

    private LoadMoreAdapter loadMoreAdapter;

    /**
     * The next page to request. It is reset to 1 by a fresh load and goes up by one only when a
     * page comes back with items.
     */
    private int pageIndex = 1;
    /**
     * Set only by onLoadMore; it tells loadProducts to keep the current page and items rather than
     * start over.
     */
    private boolean isLoadingMore = false;

    private CircleProgressDialog progressDialog;

    /**
     * Sort and category listeners use filterView, and loadProducts uses stateLayout and
     * loadMoreAdapter, so all of these must exist before onCreate calls loadAll.
     */
    protected void initView() {
        initSearchBar();
        initStateLayout();
        initBanner();
        initCategoryFilter();
        initSortView();
        initProductList();
        progressDialog = new CircleProgressDialog(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned Intent with this request code is handled, and
        // empty words leave the current search as it is.
        if (requestCode == REQUEST_SEARCH && data != null) {
            // 用户点击搜索按钮，填充至搜索栏
            AnalyticsReporter.reportClick(context, "O5TF|25945");
            String words = data.getStringExtra("search_words");
            if (!TextUtils.isEmpty(words)) {
                searchWordsView.setText(words);
                searchWordsView.setVisibility(View.VISIBLE);
                searchBox.setHint(EMPTY_STRING);
                searchKeyword = words;
                loadProducts();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the category panel is open, the first Back press closes it and the activity stays.
        if (filterView.isExpanded()) {
            filterView.collapse();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_country);
        initView();
        loadAll();
    }

    /**
     * 加载完成
     * */
    private void finishLoading() {
        stateLayout.hideAll();
        // Only a load-more call leaves isLoadingMore true. This puts the adapter back in the same
        // state that loadProducts sets on a fresh load.
        if (isLoadingMore) {
            loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            isLoadingMore = false;
        }
    }

    /**
     * 初始化轮播图
     * */
    private void initBanner() {
        // The banner starts with no images; applyBanners gives it URLs and makes it visible once
        // the banner request succeeds.
        banner = (Banner) findViewById(R.id.banner_love_country);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);    // 设置default动画
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);   // 指示器位置
        // The click position is used directly as an index into bannerList, which applyBanners
        // fills in the same order as the URLs.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // 埋点
                AnalyticsReporter.reportClick(context, "O5TF|25939");
                // Banner 点击跳转
                LoginWebUtils.openWebPage(context, bannerList.get(position).getBiz_url());
            }
        });
        banner.start();
    }

    /**
     * 设置分类筛选器
     * */
    private void initCategoryFilter() {
        final DropdownView dropdownView = (DropdownView) findViewById(R.id.dv_love_country_classify);
        filterView = (FilterView) findViewById(R.id.fv_love_country_classify);
        dropdownView.setText(getString(R.string.category));
        filterView.bindDropdown(dropdownView);
        // The "全部" entry added in applyCategories has an empty key, so selecting it restores the
        // default label and clears the category filter.
        filterView.setOnCategoryItemClickListener(new FilterView.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(Category category) {
                AnalyticsReporter.reportClickWithParams(context, "O5TF|25940", category.getValue());
                if (EMPTY_STRING.equals(category.getKey())) {
                    // 全部，使用名称替换
                    dropdownView.setText(getString(R.string.category));
                } else {
                    dropdownView.setText(category.getValue());
                }
                categoryKey = category.getKey();
                // Because isLoadingMore is false here, this reloads from page 1; the app bar is
                // then scrolled back to the top.
                loadProducts();
                resetAppBarScroll();
            }
        });
    }

    /**
     * 设置商品列表
     * */
    private void initProductList() {
        RecyclerView productListView = (RecyclerView) findViewById(R.id.lv_love_country_list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                R.drawable.xml_recycler_custom_divider, true, false);

        ProductAdapter productAdapter = new ProductAdapter(context, productList);
        // The product adapter is wrapped so the list can show a load-more footer; all notify and
        // load-state calls go to this wrapper.
        loadMoreAdapter = new LoadMoreAdapter(productAdapter);

        productListView.addItemDecoration(dividerItemDecoration);
        productListView.setLayoutManager(new LinearLayoutManager(context));
        productListView.setAdapter(loadMoreAdapter);

        // 分享事件监听器
        productAdapter.setShareListener(new Callback2<Product>() {
            @Override
            public void onResult(final Product product) {
                // 埋点
                AnalyticsReporter.reportClickWithParams(context, "O5TF|25942", product.getShow_title());
                // The SMS share is sent only after the check passes, and the progress dialog is
                // shown and hidden through the checker's loading callbacks.
                BizCatChecker.check(context, product.getBizCat(), new BizCatChecker.BizCatCallback() {
                    @Override
                    public void onPass() {
                        ShareUtils.sendSms(LoveCountryActivity.this, product.convert2ShareEntity());
                    }

                    @Override
                    public void onShowLoading() {
                        progressDialog.show();
                    }

                    @Override
                    public void onHideLoading() {
                        progressDialog.dismiss();
                    }
                });
            }
        });

        // 商品项点击事件
        productAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                // The position is used directly as an index into productList, the list the adapter
                // displays.
                Product product = productList.get(position);
                // 埋点
                AnalyticsReporter.reportClickWithParams(context, "O5TF|25943", product.getShow_title());
                LoginWebUtils.openWebPage(context, product.getBiz_url());
            }
        });

        // 监听滑动
        productListView.addOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore() {
                // Once applyProducts has set STATE_NO_MORE, further scrolling to the end makes no
                // request.
                if (loadMoreAdapter.isNoMoreData()) return;
                // 开始加载更多数据
                loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_LOADING);
                // Set before loadProducts so that it keeps pageIndex and the current items and
                // requests the next page.
                isLoadingMore = true;
                loadProducts();
            }
        });
    }

    /**
     * 设置商品排序功能
     * */
    private void initSortView() {
        SortTextView commissionSortView = (SortTextView)
                findViewById(R.id.tv_love_country_sort_by_commission);
        commissionSortView.setDrawablePosition(SortTextView.Position.RIGHT);
        commissionSortView.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State newState) {
                // 埋点
                AnalyticsReporter.reportClick(context, "O5TF|25941");
                // 响应回调
                filterView.collapse();
                resetAppBarScroll();
                // 对排序项进行重新加载
                switch (newState) {
                    // Choosing DEFAULT only clears sortType; the next product request then sends
                    // an empty sort_type.
                    case DEFAULT:
                        // 默认
                        Logger.info("佣金-默认");
                        sortType = EMPTY_STRING;
                        break;
                    case DESC:
                        // 降序
                        Logger.info("佣金-降序");
                        sortType = "commissionDesc";
                        // isLoadingMore is false here, so this reload starts again at page 1 with
                        // the new sort.
                        loadProducts();
                        break;
                    case ASC:
                        // 升序
                        Logger.info("佣金-升序");
                        sortType = "commissionAsc";
                        loadProducts();
                        break;
                }
            }
        });
    }

    /**
     * 初始化状态布局
     * */
    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_love_country_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // 重新加载
                loadAll();
            }
        });
    }

    /**
     * 初始化搜索栏
     * */
    private void initSearchBar() {
        SearchBarHelper searchBarHelper = new SearchBarHelper(this);
        searchBox = searchBarHelper.getSearchBox();
        searchWordsView = searchBarHelper.getSearchWordsView();
        // Returning true consumes every touch, so the box never takes input itself; lifting the
        // finger opens SearchActivity, which sends its words back through onActivityResult.
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent searchIntent = new Intent(context, SearchActivity.class);
                    searchIntent.putExtra("search_source", "love_country");
                    // The words already searched are passed along, trimmed, so the search screen
                    // can show them.
                    searchIntent.putExtra("search_words_exist", searchWordsView.getText().toString().trim());
                    startActivityForResult(searchIntent, REQUEST_SEARCH);
                }
                return true;
            }
        });
        // Tapping the shown keyword removes the search and reloads the list from page 1 without
        // it.
        searchWordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空搜索关键字
                searchWordsView.setText(EMPTY_STRING);
                searchWordsView.setVisibility(View.GONE);
                searchBox.setHint("请输入您要搜索的商品");
                searchKeyword = EMPTY_STRING;
                loadProducts();
            }
        });
    }

    /**
     * 加载所有
     * */
    private void loadAll() {
        loadProducts();
        loadTopBanners();
        loadConfig();
    }

    /**
     * 加载 Config
     * */
    private void loadConfig() {
        // Only a successful response is used; on failure the filter keeps whatever categories it
        // already had.
        Handler configHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ApiRequest.RESULT_SUCCESS) {
                    applyCategories(msg.obj);
                }
            }
        };

        new ApiRequest.Builder()
                .setHandler(configHandler)
                .setUrl(ApiConstants.COUNTRY_CONFIG)
                .setParams(null)
                .send();
    }

    /**
     * 加载商品
     * */
    private void loadProducts() {
        // With no network this returns before the reset below, so the list and the page index
        // keep their current values; isLoadingMore is cleared so the next load starts over.
        if (!NetworkUtils2.isConnected(context)) {
            stateLayout.showNetworkError();
            isLoadingMore = false;
            return; // 没有网络，也就没必要加载
        }

        // A load started by scrolling keeps the page index and the current items. Any other call
        // (search, category, sort, reload) starts over from page 1 with an empty list.
        // finishLoading clears isLoadingMore again.
        if (!isLoadingMore) {
            // 只有首次加载才需要重置状态和数据
            pageIndex = 1;
            productList.clear();
            loadMoreAdapter.notifyDataSetChanged();
            loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            stateLayout.showLoading();
        }

        // finishLoading runs first so the loading view and load-more footer are cleared;
        // applyProducts may then set STATE_NO_MORE or the empty view, which would be lost if the
        // order were reversed.
        Handler pageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finishLoading();
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        // 应用商品
                        applyProducts(msg.obj);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        // 服务器返回错误，直接将错误信息提示
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        // 解析异常
                        ToastUtils.showLongToast(context, getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        // 请求超时
                        ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
                        break;
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        // The page index is sent as a string: a fresh load sends "1", and each later page uses the
        // value applyProducts has incremented.
        params.put("page_index", "" + pageIndex);
        params.put("page_size", "20");
        params.put("type", categoryKey);
        params.put("sort_type", sortType);
        if (!TextUtils.isEmpty(searchKeyword)) {
            params.put("search", searchKeyword);
        }

        new ApiRequest.Builder()
                .setHandler(pageHandler)
                .setUrl(ApiConstants.COUNTRY_LIST)
                .setParams(params)
                .send();
    }

    /**
     * 加载顶部轮播
     * */
    private void loadTopBanners() {

        // Failures are ignored; the banner stays hidden, or keeps its earlier images, until a
        // request succeeds.
        Handler bannerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ApiRequest.RESULT_SUCCESS) {
                    applyBanners(msg.obj);
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("location", "country_top");

        new ApiRequest.Builder()
                .setHandler(bannerHandler)
                .setUrl(ApiConstants.SHUFFLING_LIST)
                .setParams(params)
                .send();
    }

    /**
     * 重置滑动
     * */
    private void resetAppBarScroll() {
        // An offset of 0 puts the collapsing app bar back in its fully expanded position, so the
        // new list is seen from the top.
        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            appBarLayoutBehavior.setTopAndBottomOffset(0);
        }
    }

    /**
     * 应用顶部轮播数据
     * */
    private void applyBanners(Object info) {
        try {
            // A null result or a result that is not a JSON array is ignored, and the previous
            // banners stay.
            if (info == null || !(info instanceof JSONArray)) return;
            // 解析 JSON
            JSONArray infoArray = (JSONArray) info;
            Type type = new TypeToken<List<HomeTopBanner>>(){}.getType();
            Gson gson = new Gson();
            List<HomeTopBanner> homeBanners = gson.fromJson(infoArray.toString(), type);
            // An empty array also leaves the old banners in place; only a non-empty list replaces
            // bannerList and the banner images together.
            if (homeBanners != null && homeBanners.size() > 0) {
                bannerList.clear();
                bannerList.addAll(homeBanners);
                // 应用更新轮播图
                List<String> urls = new ArrayList<>();
                for (HomeTopBanner homeBanner : bannerList) {
                    urls.add(homeBanner.getPic_url());
                }
                banner.update(urls);
                banner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用商品数据
     * */
    @UiThread
    private void applyProducts(Object info) {
        try {
            // The response is converted back to a string and parsed by Gson into a CommonData of
            // products; getSize is used as the total item count for the end-of-paging check.
            if (info != null && info instanceof JSONObject) {
                // 解析 JSON
                JSONObject infoObject = (JSONObject) info;
                Type type = new TypeToken<CommonData<Product>>(){}.getType();
                Gson gson = new Gson();
                CommonData<Product> commonData = gson.fromJson(infoObject.toString(), type);
                if (commonData != null) {
                    // 校验是否结束分页
                    int dataSize = commonData.getSize();

                    // 应用商品列表
                    List<Product> dataList = commonData.getList();
                    // Only a non-empty page advances paging: with pageIndex 2 and 20 items
                    // returned, pageIndex becomes 3 and the items are added to the end of the
                    // list.
                    if (dataList != null && dataList.size() > 0) {
                        pageIndex++;
                        productList.addAll(dataList);
                    }
                    // The end check runs after this page is appended: with a total of 45 and
                    // pages of 20, the third page takes the list to 45 and ends paging. A total
                    // of 0 never ends paging here.
                    if (dataSize > 0 && productList.size() >= dataSize) {
                        // 结束分页
                        loadMoreAdapter.setLoadState(LoadMoreAdapter.STATE_NO_MORE);
                    }
                    // When items were added, the list is refreshed and the method returns before
                    // the empty-view check.
                    if (dataList != null && dataList.size() > 0) {
                        loadMoreAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // A parsing failure shows the error toast and returns, so the empty view is not shown
            // even if the list is empty.
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }

        // Reached when the response is missing, has the wrong type or has no items; an empty page
        // during load-more keeps the items already shown.
        if (productList.isEmpty()) {
            stateLayout.showEmpty();
        }
    }

    @UiThread
    private void applyCategories(Object info) {
        try {
            // A null result or a result that is not a JSON array is ignored, and the filter keeps
            // its current categories.
            if (info == null || !(info instanceof JSONArray)) return;
            // 解析 JSON
            JSONArray infoArray = (JSONArray) info;
            Type type = new TypeToken<List<Category>>(){}.getType();
            Gson gson = new Gson();
            List<Category> categoryList = gson.fromJson(infoArray.toString(), type);
            if (categoryList != null && categoryList.size() > 0) {
                // A synthetic "全部" entry with an empty key is placed first, so that choosing it
                // clears the category filter in initCategoryFilter; it is added only when the
                // server returns at least one category.
                Category allCategory = new Category(EMPTY_STRING, ALL_LABEL, true);
                List<Category> realCategoryList = new ArrayList<>();
                // 添加全部项
                realCategoryList.add(0, allCategory);
                realCategoryList.addAll(categoryList);
                filterView.setCategoryList(realCategoryList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
