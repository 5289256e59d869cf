/*
 * Shows a three-column fan summary header and a paged list of fans that the two tabs filter by
 * query type. onCreate builds the API service, wires the views, then calls refresh, which sends
 * the summary and first-page requests independently. loadFans either resets to page 1 or appends
 * the next page, depending on loadingMore. Each list request is stamped from requestSeq, so only
 * the newest request's callbacks touch the list, the load-more footer or the state layout.
 * finishLoading ends both the full-screen loading state and any pending load-more footer.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.FansListAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Fan;
import com.jd.jr.nj.android.bean.FansSummary;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的粉丝界面
 */
public class MyFansActivity extends BaseActivity{

    /**
     * Holds the activity so the anonymous listeners and observers below can pass it where a
     * Context is needed.
     */
    private Context context = this;

    // api 对象
    private NjApiService api;

    // 控件对象
    private LoadMoreListView fansList;
    private StateLayout stateLayout;
    /**
     * Built over the same fans list that loadFans clears and appends to, so every change to that
     * list must be followed by notifyDataSetChanged.
     */
    private FansListAdapter adapter;

    //列表数据
    private List<Fan> fans = new ArrayList<>();

    // 页信息
    private int pageIndex = 1;
    /**
     * pageIndex starts at 1 and only advances after a non-empty page. loadingMore is set by the
     * load-more callback and cleared in finishLoading, on a tab switch and when a load-more finds
     * no network; while it is true, loadFans appends the next page instead of resetting the list.
     */
    private boolean loadingMore;
    // 当前列表请求序号，旧请求的回调将被忽略
    private int requestSeq;

    // 查询类型
    private String queryType = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        // Created before initView and refresh because loadFans and loadSummary call it straight
        // away.
        api = RetrofitManager.getInstance().createApiService();
        initView();
        refresh();
    }

    // 结束加载
    private void finishLoading() {
        // Clears the overlay shown by a reset, and only stops the footer when the load was a
        // load-more, so a plain refresh never touches the footer.
        stateLayout.hideAll();
        if(loadingMore) {
            fansList.finishLoadMore();
            loadingMore = false;
        }
    }

    // 设置佣金明细点击事件
    private void bindCommissionDetail() {
        TextView tvCommissionDetail = findViewById(R.id.tv_my_fans_total_commission_detail);
        tvCommissionDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyCommissionActivity.class);
                startActivity(intent);
            }
        });
    }

    // 显示汇总信息
    private void showSummary(CommonData<FansSummary> data) {
        // A null response or an empty summary list shows the generic error toast and leaves the
        // header as it was.
        if(data == null) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }
        List<FansSummary> fansSummaryList = data.getList();
        if(fansSummaryList == null || fansSummaryList.isEmpty()) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }
        TextView headerLeft1 = findViewById(R.id.tv_my_fans_header_left_1);
        TextView headerLeft2 = findViewById(R.id.tv_my_fans_header_left_2);
        TextView headerLeft3 = findViewById(R.id.tv_my_fans_header_left_3);

        TextView headerMiddle1 = findViewById(R.id.tv_my_fans_header_middle_1);
        TextView headerMiddle2 = findViewById(R.id.tv_my_fans_header_middle_2);
        TextView headerMiddle3 = findViewById(R.id.tv_my_fans_header_middle_3);

        TextView headerRight1 = findViewById(R.id.tv_my_fans_header_right_1);
        TextView headerRight2 = findViewById(R.id.tv_my_fans_header_right_2);
        TextView headerRight3 = findViewById(R.id.tv_my_fans_header_right_3);
        // Views are grouped by row, and index i in each row is column i (left, middle, right): the
        // first row takes the added-today text, the second the total text and the third the
        // description.
        List<TextView> todayAddViews = new ArrayList<>();
        todayAddViews.add(headerLeft1);
        todayAddViews.add(headerMiddle1);
        todayAddViews.add(headerRight1);
        List<TextView> totalViews = new ArrayList<>();
        totalViews.add(headerLeft2);
        totalViews.add(headerMiddle2);
        totalViews.add(headerRight2);
        List<TextView> descriptionViews = new ArrayList<>();
        descriptionViews.add(headerLeft3);
        descriptionViews.add(headerMiddle3);
        descriptionViews.add(headerRight3);
        try{
            // Entry i fills column i. Two entries leave the right column untouched; a fourth entry
            // makes get(3) throw, which is caught after the first three columns are already set.
            for (int i = 0; i < fansSummaryList.size(); i++) {
                todayAddViews.get(i).setText(fansSummaryList.get(i).getTodayAddExt());
                totalViews.get(i).setText(fansSummaryList.get(i).getTotalExt());
                descriptionViews.get(i).setText(fansSummaryList.get(i).getDescription());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 初始化粉丝列表
    private void initList() {
        fansList = findViewById(R.id.lv_my_fans_list);
        adapter = new FansListAdapter(context, fans);
        fansList.setAdapter(adapter);
        fansList.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadingMore");
                // Must be set before loadFans so the request keeps the current pageIndex and
                // appends instead of clearing the list.
                loadingMore = true;
                loadFans();
            }
        });
    }

    // 初始化状态对象
    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_my_fans_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload repeats both the summary and the list request, not just the list.
                refresh();
            }
        });
    }

    // 初始化选项卡
    private void initTabs() {
        TabLayout tbTabs = findViewById(R.id.tb_my_fans_tabs);
        tbTabs.addTab(
                tbTabs.newTab().setText("全部粉丝"), 0, true
        );
        tbTabs.addTab(
                tbTabs.newTab().setText("直属粉丝"), 1, false
        );
        // The listener is registered after both tabs are added, so selecting the first tab during
        // setup does not call loadFans before the list and state layout exist.
        tbTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Value 0 of tab.getPosition() selects query type "1" and value 1 selects "2". Any other
                // value keeps the current type before the list reloads.
                switch (tab.getPosition()) {
                    case 0:
                        queryType = "1";
                        break;
                    case 1:
                        queryType = "2";
                        break;
                }
                // Forcing a reset means a tab switch always restarts at page 1 of the new type,
                // even if a load-more was in progress; that older request's callbacks are then
                // ignored through requestSeq.
                loadingMore = false;
                loadFans();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    // 初始化本界面
    private void initView() {
        TitleBarHelper.setTitle(this, "我的粉丝");
        bindCommissionDetail();
        initTabs();
        initStateLayout();
        initList();
    }

    // 刷新
    private void refresh() {
        loadSummary();
        loadFans();
    }

    // 加载粉丝
    private void loadFans() {
        // Incremented before the network check, so even a call that returns early makes the
        // callbacks of any request still in flight stale.
        final int seq = ++requestSeq;
        if(!NetworkUtils2.isNetworkAvailable(context)) {
            // Without a network, a load-more only marks the footer as failed and keeps the loaded
            // rows, while a reset shows the full-screen network error.
            if(loadingMore) {
                fansList.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }
        // 刷新
        if(!loadingMore) {
            // A reset empties the list, rewinds the footer, scrolls to the top and shows the
            // loading overlay before the request goes out.
            fans.clear();
            adapter.notifyDataSetChanged();
            fansList.resetLoadMore();
            fansList.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
        Map<String, String> params = new HashMap<>();
        if(!loadingMore) {
            // Example: the first refresh requests page 1 with 20 rows; a page of 20 moves
            // pageIndex to 2, so the next load-more asks for page 2.
            pageIndex = 1;
        }
        params.put("pageIndex", pageIndex + "");
//        加载更多时候 传给后台的pageIndex+1
        params.put("pageSize", "20");
        params.put("queryType", queryType);
        api.listFans(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Fan>>(context) {
                    @Override
                    protected void onSuccess(CommonData<Fan> data) {
                        // Drops responses that belong to a superseded request, for example a
                        // load-more still running when the tab changed.
                        if(seq != requestSeq) {
                            return;
                        }
                        if(data != null) {
                            int size = data.getSize();
                            // The size field of every page response is passed on as the list's
                            // total count.
                            fansList.setTotalCount(size);
                            List<Fan> newList = data.getList();
                            // pageIndex advances only when rows arrive, so an empty page leaves
                            // the next load-more asking for the same page again.
                            if(newList != null && !newList.isEmpty()) {
                                pageIndex++;
                                fans.addAll(newList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The empty state appears only when nothing is loaded at all, including
                        // after a null response on a reset.
                        if(fans.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                    @Override
                    protected void hideLoading() {
                        if(seq == requestSeq) {
                            finishLoading();
                        }
                    }

                    @Override
                    protected void showError() {
                        // An error replaces the screen only while no rows are shown; a failed
                        // load-more keeps the existing list visible.
                        if(seq == requestSeq && fans.isEmpty()) {
                            stateLayout.showNetworkError();
                        }
                    }
                });
    }

    // 加载汇总信息
    private void loadSummary() {
        // Sent with no parameters and without requestSeq, so it can finish before or after the
        // list and never affects the list state.
        api.getFansSummary(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<FansSummary>>(context) {
                    @Override
                    protected void onSuccess(CommonData<FansSummary> data) {
                        // The empty hideLoading and showError overrides mean this request has no
                        // loading or error display of its own beyond what showSummary does.
                        showSummary(data);
                    }
                    @Override
                    protected void hideLoading() {}

                    @Override
                    protected void showError() {

                    }
                });
    }
}
