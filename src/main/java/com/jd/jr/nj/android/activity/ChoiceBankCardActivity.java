/*
 * Shows a paged list of credit-card application activities fetched from the server, opens an
 * item's URL when it is tapped, and puts a "办卡记录" button in the title bar that opens the
 * data-center detail screen. onCreate builds the views and calls loadActivities, and the list's
 * load-more callback and the state layout's reload callback call it again. loadActivities and its
 * observer share pageIndex and loadingMore. onStart clears the list only on a fresh load,
 * onSuccess appends a page and advances pageIndex, and hideLoading ends a load-more and clears the
 * flag.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.AcquireNewAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.AcquireNewActivity;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceBankCardActivity extends BaseActivity {

    private Context context = this;
    private LoadMoreListView listView;
    private StateLayout stateLayout;

    private AcquireNewAdapter adapter;
    private List<AcquireNewActivity> activities = new ArrayList<>();

    private NjApiService apiService;

    // 是否是上拉加载
    private boolean loadingMore = false;

    /**
     * One-based number of the page the next request asks for; after two non-empty pages it is 3.
     */
    private int pageIndex = 1;

    private void initListView() {
        listView = (LoadMoreListView) findViewById(R.id.lv_choice_bank_card_main);

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.debug("onLoadingMore");
                // Set before the call so loadActivities keeps the current pageIndex and the
                // observer keeps the items already shown.
                loadingMore = true;
                loadActivities();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header added below, so the first activity arrives as
                // position 1 and maps to index 0.
                position = position - listView.getHeaderViewsCount();
                AcquireNewActivity activity = activities.get(position);
                LoginWebUtils.openWebPage(context, activity.getActUrl());
            }
        });

        // An empty header added as not selectable, which shifts every item position by one.
        View header = new View(context);
        listView.addHeaderView(header, null, false);

        adapter = new AcquireNewAdapter(context, activities);
        listView.setAdapter(adapter);
    }

    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_choice_bank_card_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadActivities();
            }
        });
    }

    private void finishLoading() {
        stateLayout.showSuccess();

        // Only a load-more needs its footer closed; clearing the flag here makes the next request
        // a fresh load unless the user scrolls again.
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * 恢复列表初始状态
     */
    private void resetListView() {
        // 如果不是上拉加载，刷新界面
        if (!loadingMore) {
            // Runs from the observer's onStart, so old items are dropped just before a fresh
            // request, not when its reply arrives.
            activities.clear();
            adapter.notifyDataSetChanged();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
    }

    /**
     * 加载活动信息
     */
    private void loadActivities() {
        // With no network no request is sent: a load-more shows the footer error, and a fresh load
        // shows the full-screen network error.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (!loadingMore) {
            // A fresh load always restarts at page 1.
            pageIndex = 1;
        }
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "20");

        apiService.listTalentAcquisitions(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<AcquireNewActivity>>(context) {
                    @Override
                    protected void onSuccess(CommonData<AcquireNewActivity> data) {
                        if (data != null) {
                            // The server's size value is handed to the list as its total item
                            // count.
                            listView.setTotalCount(data.getSize());

                            List<AcquireNewActivity> list = data.getList();
                            if (list != null && !list.isEmpty()) {
                                // The page number only moves on when a page holds items, so an
                                // empty reply makes the next load ask for the same page again.
                                pageIndex++;
                                activities.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // The empty view is shown only when nothing has been loaded at all, not
                        // when a later page comes back empty.
                        if (activities.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        finishLoading();
                    }

                    @Override
                    protected void onStart() {
                        resetListView();
                    }
                });
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "选择信用卡");

        TextView right = TitleBarHelper.getRightTextView(this);
        right.setText("办卡记录");
        right.setTextColor(Color.parseColor("#666666"));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DataCenter built here goes to the detail screen as the "data_type" extra,
                // keyed "BANK_CARD_APPLY".
                DataCenter dataCenter = new DataCenter();
                dataCenter.setName("办卡记录");
                dataCenter.setKey("BANK_CARD_APPLY");

                Intent intent = new Intent(context, DataCenterDetailActivity.class);
                intent.putExtra("data_type", dataCenter);
                startActivity(intent);
            }
        });

        initListView();
        initStateLayout();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_bank_card);

        // Must exist before loadActivities runs below.
        apiService = RetrofitManager.getInstance().createApiService();

        initView();
        // Called after initView because the request callbacks use listView, adapter and
        // stateLayout.
        loadActivities();
    }
}
