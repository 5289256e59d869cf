/*
 * Shows the partner invite header and a paged RecyclerView of partners, ten per page. A
 * LoadMoreAdapter wraps the PartnerListAdapter and provides the footer states, and an
 * EndlessScrollListener asks for the next page. loadPartners either resets to page 1 or appends,
 * depending on loadingMore. Each successful response also rewrites the header title, count and
 * button label. finishLoading hides the overlay and the footer once a request completes.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.LoadMoreAdapter;
import com.jd.jr.nj.android.adapter.PartnerListAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.MyPartnerDetail;
import com.jd.jr.nj.android.listener.EndlessScrollListener;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPartnerActivity extends BaseActivity{

    /**
     * Holds the activity for the anonymous listeners and the observer, which need a Context.
     */
    private Context context = this;

    //数据对象
    private List<MyPartnerDetail.ItemList> details = new ArrayList<>();

    // api
    private NjApiService api;

    //控件属性
    private StateLayout stateLayout;
    private TextView inviteTitle;
    private TextView inviteCount;
    private Button inviteButton;
    /**
     * Wraps the list adapter, so notifications and footer state changes go through this wrapper;
     * the inner adapter shares the details list.
     */
    private LoadMoreAdapter adapter;

    //状态控件属性
    private boolean loadingMore = false;

    //数量属性
    private int pageSize = 10;
    /**
     * pageSize is both the page size sent to the server and the threshold for deciding that a page
     * was the last one; pageIndex advances only after a non-empty page.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_partner);
        api = RetrofitManager.getInstance().createApiService();
        initView();
        // The first load runs with loadingMore false, so it takes the reset path.
        loadPartners();
    }

    //初始化界面
    private void initView() {
        setTitleBar();
        initStateLayout();
        initInviteViews();
        initRecyclerView();
    }

    //设置导航栏
    private void setTitleBar() {
        TitleBarHelper.setTitle(this, "我的合伙人");
    }

    //初始化状态控件
    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_me_partner_list_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadPartners();
            }
        });
    }

    //初始化headerView试图控件
    private void initInviteViews() {
        inviteTitle = (TextView) findViewById(R.id.tv_direct_invite_title);
        inviteCount = (TextView) findViewById(R.id.tv_direct_invite_count);
        inviteButton = (Button) findViewById(R.id.btn_invite_partner);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开邀请海报
                NativeLinkRouter.route(MyPartnerActivity.this, NativeLinkRouter.INVITE_POSTER_URL);
            }
        });
    }

    //加载装饰器代码
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_me_partner_detail_list);
        PartnerListAdapter listAdapter = new PartnerListAdapter(MyPartnerActivity.this, details);
        adapter = new LoadMoreAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // If the adapter already reports loading, this scroll callback is dropped;
                // otherwise the footer switches to its loading state and the next page is
                // requested as an append.
                if (adapter.isLoading()) {
                    return;
                }
                adapter.setLoadState(LoadMoreAdapter.STATE_LOADING);
                loadingMore = true;
                loadPartners();
            }
        });
    }

    //加载数据
    private void loadPartners() {
        // Without a network, the full-screen network error is shown whether the call came from a
        // reset or from a load-more.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        if (!loadingMore) {
            // A reset rewinds to page 1 and empties the list before the loading overlay appears.
            pageIndex = 1;
            details.clear();
            adapter.notifyDataSetChanged();
            stateLayout.showLoading();
        }

        Map<String, String> param = new HashMap<>();
        // The page parameters are sent under the keys currentpage and pagesize.
        param.put("currentpage", pageIndex + "");
        param.put("pagesize", pageSize+"");
        api.listFissionPartners(param)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<MyPartnerDetail>(context) {
                    @Override
                    protected void hideLoading() {
                        finishLoading();
                    }

                    @Override
                    protected void showError() {
                        // Defers to the base observer's error handling without any extra handling
                        // here.
                        super.showError();
                    }

                    @Override
                    protected void onSuccess(MyPartnerDetail data) {
                        if (data == null) {
                            ToastUtils.showLongToastRes(context, R.string.toast_error);
                            return;
                        }
                        // Every page response, load-more pages included, refreshes the header:
                        // invitePartnerTitle becomes the button label, partnerAmountTitle the
                        // title and partnerNumber the count.
                        showSummary(data.invitePartnerTitle, data.partnerAmountTitle, data.partnerNumber);
                        List<MyPartnerDetail.ItemList> newList = data.list;
                        // Example: page 1 returns 10 rows, so pageIndex becomes 2 and the footer
                        // stays open; page 2 returns 7 rows, which are appended, pageIndex becomes
                        // 3 and the footer switches to no-more.
                        if (newList != null && newList.size() > 0) {
                            pageIndex++;
                            details.addAll(newList);
                            adapter.notifyDataSetChanged();
                        }
                        // A page shorter than pageSize is the last one.
                        if (newList == null || newList.size() < pageSize) {
                            // A full page of exactly ten leaves loading open, so the next page may
                            // come back empty, and that empty page then marks the end.
                            adapter.setLoadState(LoadMoreAdapter.STATE_NO_MORE);
                        }
                        // The empty state appears only when no rows have been loaded at all.
                        if (details.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    // 结束加载
    private void finishLoading() {
        // Hides the overlay from a reset; the footer is hidden only when the request was a
        // load-more.
        stateLayout.hideAll();
        if (loadingMore) {
            adapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            loadingMore = false;
        }
    }

    //显示数据
    private void showSummary(String buttonText,String titleText,String countText) {
        // The button text comes first, ahead of the title and count texts.
        inviteTitle.setText(titleText);
        // Parameters are applied by view: titleText goes to the title, countText to the count, and
        // buttonText to the invite button.
        inviteCount.setText(countText);
        inviteButton.setText(buttonText);
    }

}
