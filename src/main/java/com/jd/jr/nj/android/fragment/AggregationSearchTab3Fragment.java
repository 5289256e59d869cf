/*
 * Shows a paged goods list filtered by the search words from the fragment arguments. A loadingMore
 * field tells loadGoods, resetList and hideLoadingState whether to replace the list or append to
 * it. The list's load-more callback sets it, and it is cleared when the request finishes or the
 * network check fails. Item taps, add-to-shelf and share go through GoodsShareHelper, and buy
 * opens CreateGroupBuyActivity. Each button action records a click report first.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.CreateGroupBuyActivity;
import com.jd.jr.nj.android.adapter.GoodsListAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.goodsshelf.GoodsShareHelper;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚合搜索之「村享汇」
 */
public class AggregationSearchTab3Fragment extends BaseSearchFragment {

    private static final String TITLE = "村享汇";
    private static final String PAGE_ID = "cunxianghui";
    /**
     * Page code passed to GoodsShareHelper when opening details and when sharing goods.
     */
    private static final String PAGE_CODE = "cun_xiang_hui";
    /**
     * Goods per request, sent as pageSize.
     */
    private static final int PAGE_SIZE = 10;

    private StateLayout stateLayout;
    private LoadMoreListView listView;
    private List<Goods> goods = new ArrayList<>();
    private GoodsListAdapter goodsAdapter;
    private GoodsShareHelper goodsPresenter;

    private String searchWords = "";
    /**
     * True only while a load-more is in progress; hideLoadingState and the offline branch reset
     * it, so a later reload is a full load.
     */
    private boolean loadingMore;
    /**
     * Starts at 0 but is set to 1 on every full load before it is sent.
     */
    private int pageIndex;

    private void initListView() {
        listView = (LoadMoreListView) findViewById(R.id.lv_aggregation_search_tab3_list);
        goodsAdapter = new GoodsListAdapter(context, goods);
        listView.setAdapter(goodsAdapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.debug("onLoadingMore");
                loadingMore = true;
                loadGoods();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so position indexes goods directly.
                Goods item = goods.get(position);
                goodsPresenter.openGoodsDetail(item, PAGE_CODE);
            }
        });
        goodsAdapter.setAddToShelfListener(new GoodsListAdapter.GoodsAddToShelfListener() {
            @Override
            public void onAddToShelfClicked(Goods item, TextView shelfButton) {
                AnalyticsReporter.reportClick(context, "5KK3|26159");
                goodsPresenter.addToShelf(item, shelfButton);
            }
        });
        goodsAdapter.setBuyListener(new GoodsListAdapter.GoodsBuyListener() {
            @Override
            public void onBuyClicked(Goods item) {
                AnalyticsReporter.reportClick(context, "5KK3|26160");
                // The goods travels in the group_buy_goods extra, so Goods must be Serializable or
                // Parcelable for this putExtra call.
                Intent intent = new Intent(context, CreateGroupBuyActivity.class);
                intent.putExtra("group_buy_goods", item);
                startActivity(intent);
            }
        });
        goodsAdapter.setOnShareListener(new Callback2<Goods>() {
            @Override
            public void onResult(Goods item) {
                AnalyticsReporter.reportClick(context, "5KK3|26161");
                goodsPresenter.shareGoods(item, PAGE_CODE);
            }
        });
    }

    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_aggregation_search_tab3_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Uses the current loadingMore, which is false once any load-more has ended, so a
                // reload restarts at page 1.
                loadGoods();
            }
        });
    }

    /**
     * Runs when a request finishes; it closes the footer and ends load-more mode so later loads
     * are full loads.
     */
    private void hideLoadingState() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    private void resetList() {
        // 清空之前的数据
        if (!loadingMore) {
            goods.clear();
            goodsAdapter.notifyDataSetChanged();
            listView.resetLoadMore();
            // Scrolls back to the top so the new results start in view.
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
    }

    private void loadGoods() {
        // Offline load-more shows the error in the list footer; otherwise a full-page error shows.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                // Cleared here because no request is made, so hideLoadingState will not reset it.
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(searchWords)) {
            params.put("key", searchWords);
        }
        if (!loadingMore) {
            pageIndex = 1;
        }
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + PAGE_SIZE);
        RetrofitManager.getInstance()
                .createApiService()
                .listJdUnionGoods(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Goods>>(context) {
                    @Override
                    protected void hideLoading() {
                        hideLoadingState();
                    }

                    @Override
                    protected void onStart() {
                        resetList();
                    }

                    @Override
                    protected void onSuccess(CommonData<Goods> data) {
                        if (data != null) {
                            // Unlike the first tab, the size is passed unchanged as the total
                            // count.
                            listView.setTotalCount(data.getSize());
                            List<Goods> list = data.getList();
                            if (list != null && list.size() > 0) {
                                pageIndex++;
                                goods.addAll(list);
                                goodsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Reached even with null data, so a full load that finds nothing shows the
                        // empty view.
                        if (goods.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        initStateLayout();
        initListView();
    }

    @Override
    protected void loadData() {
        loadGoods();
        // goodsPresenter exists here because parseArguments runs before loadData in the base
        // class.
        goodsPresenter.loadGrowthValue();
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // Built with getActivity(), which is available because onCreateView runs after the
        // fragment is attached.
        goodsPresenter = new GoodsShareHelper(getActivity());
        if (bundle != null) {
            searchWords = bundle.getString("search_words");
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_aggregation_search_tab3;
    }
}
