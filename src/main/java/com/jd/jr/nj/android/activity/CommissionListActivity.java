/*
 * Shows a paged list of personal commissions, with a state layout for the loading, empty and
 * network-error views. loadCommissions either does a fresh load that clears the list and asks for
 * page 1, or, when the list view's load-more callback has set isLoadingMore, appends the next page
 * of 20. finishLoading ends both modes from the observer's hideLoading hook. Each response's total
 * count is passed to LoadMoreListView through setTotalCount.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.TalentCommissionAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.TalentCommission;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionListActivity extends BaseActivity {

    private Context context = this;
    private StateLayout stateLayout;
    private List<TalentCommission> commissions = new ArrayList<>();
    private TalentCommissionAdapter adapter;
    private LoadMoreListView listView;
    private NjApiService apiComponent;
    private int pageIndex = 1;
    /**
     * True only between the list view's load-more callback and finishLoading; it decides whether
     * loadCommissions appends or replaces entries.
     */
    private boolean isLoadingMore;

    /**
     * Hides the state views after every request; after a page request it also ends the list's
     * load-more indicator and clears the flag.
     */
    private void finishLoading() {
        stateLayout.hideAll();
        if (isLoadingMore) {
            listView.finishLoadMore();
            isLoadingMore = false;
        }
    }

    private void initListView() {
        listView = findViewById(R.id.lv_commission_list);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                loadCommissions();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listView.getHeaderViewsCount();
            }
        });

        // A 10dp spacer header added as not selectable, and added before setAdapter.
        View headerView = new View(context);
        int height = DensityUtils.dpToPx(context, 10.0F);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        listView.addHeaderView(headerView, null, false);

        adapter = new TalentCommissionAdapter(context, commissions);
        listView.setAdapter(adapter);
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_commission_list_state);
        // Reload retries loadCommissions, which uses the mode held in isLoadingMore at that time.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadCommissions();
            }
        });
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "佣金明细");
        initListView();
        initStateLayout();
    }

    /**
     * Without a network, a page request shows the list's load-more error and a fresh load shows
     * the full-screen network error; nothing is sent in either case.
     */
    private void loadCommissions() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            if (isLoadingMore) {
                listView.showLoadMoreError();
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        // A fresh load empties the list, resets the load-more footer, scrolls to the first row
        // after the header and shows the loading view.
        if (!isLoadingMore) {
            commissions.clear();
            adapter.notifyDataSetChanged();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }

        if (!isLoadingMore) {
            pageIndex = 1;
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "" + pageIndex);
        // Pages hold 20 entries.
        map.put("pageSize", "20");
        apiComponent
                .listPersonalCommissions(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<TalentCommission>>(context) {
                    @Override
                    protected void onStart() {

                    }

                    @Override
                    protected void hideLoading() {
                        finishLoading();
                    }

                    @Override
                    protected void onSuccess(CommonData<TalentCommission> result) {
                        if (result != null) {
                            int totalCount = result.getSize();
                            // The total is passed on for every non-null response, even when the
                            // page itself is empty.
                            listView.setTotalCount(totalCount);

                            List<TalentCommission> items = result.getList();
                            if (items != null && !items.isEmpty()) {
                                // pageIndex moves only when entries arrive, so after pages 1 and 2
                                // the next request asks for 3.
                                ++pageIndex;
                                commissions.addAll(items);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // The empty view appears when no entries are held after the response,
                        // including a null result.
                        if (commissions.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_list);
        apiComponent = RetrofitManager.getInstance().createApiService();
        initView();

        loadCommissions();
    }
}
