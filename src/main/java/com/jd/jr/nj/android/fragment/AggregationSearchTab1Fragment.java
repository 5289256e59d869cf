/*
 * Shows one search tab as a paged list of goods laid out two per row. Argument parsing picks a
 * shop type, search words and a chuzhong flag, and each request builds its query from them plus
 * the shared pageIndex. A full load clears the list and restarts at page 1, while the list's
 * load-more callback reuses the current pageIndex, which moves forward only after a page with
 * goods arrives. Item taps open the goods in a web page. The share action first passes
 * BizCatChecker, which also drives the progress dialog, and then shares a poster.
 */
package com.jd.jr.nj.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.ExclusiveGoodsAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.bean.StationExclusiveGoods;
import com.jd.jr.nj.android.bean.WebActivityExtra;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.BizCatChecker;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregationSearchTab1Fragment extends BaseSearchFragment {

    private StateLayout stateLayout;
    private LoadMoreListView listView;

    /**
     * Backing list shared with the adapter; it is cleared and appended to in place, and the
     * adapter is notified after each change.
     */
    private List<StationExclusiveGoods> goodsList = new ArrayList<>();
    private ExclusiveGoodsAdapter adapter;
    private CircleProgressDialog progressDialog;

    /**
     * shopType and searchWords start empty but become whatever the bundle holds, which may be
     * null; TextUtils.isEmpty treats null as empty, so the parameter is then simply omitted.
     */
    private String shopType = "";
    private String searchWords = "";
    private boolean chuzhongFilter;
    /**
     * Next page to request, 1-based; reset to 1 by a full load and incremented only after a page
     * that contains goods.
     */
    private int pageIndex = 1;
    // 接口请求类
    private NjApiService apiService;

    private void initListView() {
        listView = (LoadMoreListView) findViewById(R.id.lv_aggregation_search_tab1_list);
        adapter = new ExclusiveGoodsAdapter(context, goodsList);
        // 添加一个空的ViewStub作为列表的HeaderView
        ViewStub viewStub = new ViewStub(context);
        listView.addHeaderView(viewStub, null, false);
        listView.setAdapter(adapter);
        // A goods with biz_url opens in the web activity carrying share and poster extras;
        // otherwise a plain url opens as a web page, and with neither set the tap does nothing.
        adapter.setGoodsListener(new ExclusiveGoodsAdapter.ExclusiveGoodsClickListener() {
            @Override
            public void onGoodsClick(StationExclusiveGoods item) {
                String bizUrl = item.getBiz_url();
                if (!TextUtils.isEmpty(bizUrl)) {
                    ShareEntity shareEntity = item.convert2ShareEntity();
                    WebActivityExtra extra = new WebActivityExtra.Builder()
                            .shareEntity(shareEntity)
                            .poster(shareEntity.convert2Poster())
                            .build();
                    LoginWebUtils.openWebActivity(context, bizUrl, extra);
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    LoginWebUtils.openWebPage(context, item.getUrl());
                }
            }
        });
        adapter.setGoodsCallback(new Callback2<StationExclusiveGoods>() {
            @Override
            public void onResult(final StationExclusiveGoods item) {
                // The progress dialog is shown and dismissed only through BizCatChecker's loading
                // callbacks, and sharing happens only in onPass.
                BizCatChecker.check(context, item.getBizCat(), new BizCatChecker.BizCatCallback() {
                    @Override
                    public void onPass() {
                        ShareEntity shareEntity = item.convert2ShareEntity();
                        Poster poster;
                        // Goods without biz_url build the poster from the item itself; with
                        // biz_url the poster comes from the share entity, matching the extras used
                        // when the goods is opened.
                        if (TextUtils.isEmpty(item.getBiz_url())) {
                            poster = item.convert2Poster();
                        } else {
                            poster = shareEntity.convert2Poster();
                        }
                        ShareUtils.sharePoster(context, shareEntity, poster);
                    }

                    @Override
                    public void onHideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onShowLoading() {
                        progressDialog.show();
                    }
                });
            }
        });

        // Load-more keeps the existing goods and asks for the current pageIndex.
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadGoods(true);
            }
        });
    }

    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_aggregation_search_tab1_state);
        stateLayout.setEmptyViewTips(getString(R.string.no_data_tips_station_exclusive));
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload from the error or empty state is a full load that restarts from page 1.
                loadGoods(false);
            }
        });
    }

    @Override
    protected void initViews() {
        initStateLayout();
        initListView();
        // The dialog must exist before any share callback can show it; initViews runs before
        // loadData in the base class, so it is ready before the first item appears.
        progressDialog = new CircleProgressDialog(context);
    }

    @Override
    protected void loadData() {
        loadGoods(false);
    }

    /*
     * 构造查询参数
     */
    private Map<String, String> buildRequestParams(boolean loadingMore) {
        Map<String, String> params = new HashMap<>();
        // Example: a first load sends pageIndex 1; once it returns goods pageIndex becomes 2, so
        // the next load-more sends 2, and a later full load sends 1 again.
        if (!loadingMore) {
            pageIndex = 1;
        }
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "20");
        if (!TextUtils.isEmpty(shopType)) {
            params.put("shopType", shopType);
        } else if (!TextUtils.isEmpty(searchWords)) {
            // 使用商家类型shopType时，无需传递搜索词search
            params.put("search", searchWords);
        }
        // The chuzhong flag adds a fixed category and a commission sort on top of either the shop
        // type or the search words.
        if (chuzhongFilter) {
            // 按照佣金从高到低排序
            params.put("firstClass", "chuzhong");
            params.put("sortType", "commissionDesc");
        }
        return params;
    }

    private void loadGoods(final boolean loadingMore) {
        // A full load empties the list and resets the load-more footer before the network check,
        // so going offline leaves an empty list behind the network error page.
        if (!loadingMore) {
            goodsList.clear();
            adapter.notifyDataSetChanged();
            listView.resetLoadMore();
        }

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        // apiService is created in parseArguments, which the base class calls before loadData, so
        // it is set by the time the first request is made.
        apiService
                .listStationExclusiveGoods(buildRequestParams(loadingMore))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<StationExclusiveGoods>>(context) {
                    @Override
                    protected void hideLoading() {
                        // Only the indicator that matches the request kind is closed: the list
                        // footer for load-more, the state layout for a full load.
                        if (loadingMore) {
                            listView.finishLoadMore();
                        } else {
                            stateLayout.hideAll();
                        }
                    }

                    @Override
                    protected void onStart() {
                        if (!loadingMore) {
                            stateLayout.showLoading();
                        }
                    }

                    @Override
                    protected void onSuccess(CommonData<StationExclusiveGoods> data) {
                        if (data != null) {
                            List<StationExclusiveGoods> list = data.getList();
                            // The list counts rows, and a row stands two goods.
                            listView.setTotalCount((data.getSize() + 1) / 2);
                            if (list != null && !list.isEmpty()) {
                                // pageIndex advances only when goods arrive, so an empty page
                                // leaves it unchanged for the next request.
                                pageIndex++;
                                goodsList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Reached even when data is null, so a full load with no goods shows the
                        // empty view; after a load-more the list already holds goods.
                        if (goodsList.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        apiService = RetrofitManager.getInstance().createApiService();
        if (bundle != null) {
            searchWords = bundle.getString("search_words");
            shopType = bundle.getString("shop_type");
            // The flag defaults to false when the key is absent.
            chuzhongFilter = bundle.getBoolean("chuzhong", false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_aggregation_search_tab1;
    }
}
