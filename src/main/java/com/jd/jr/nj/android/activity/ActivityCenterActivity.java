/*
 * Lists marketing activities page by page, with a search filter chosen on a separate search
 * screen. loadActivities requests the page held in pageIndex with 20 items, the current
 * searchWords and newest-first sorting. The loadingMore flag decides whether a call starts over at
 * page 1 and clears the list, or appends the next page. The list's load-more callback, the state
 * layout's reload, the clear button and search results all lead into loadActivities. Tapping an
 * item opens its page through the login web helper, and the share action shares it with its poster
 * picture; both report analytics first.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.ActivityListAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.ActivityDetail;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SearchBarHelper;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCenterActivity extends BaseActivity {

    private static final int REQUEST_CODE_SEARCH = 1;

    private Context context = this;

    private ClearSearchBox searchBox;
    private TextView clearButton;
    private LoadMoreListView listView;
    private ActivityListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and appended in place, so each change is
     * followed by notifyDataSetChanged.
     */
    private List<ActivityDetail> activityList = new ArrayList<>();
    private StateLayout stateLayout;

    private NjApiService activityApi;

    /**
     * True only while a load-more request is pending; it makes loadActivities keep pageIndex and
     * append, and makes resetList skip clearing.
     */
    private boolean loadingMore = false;
    /**
     * An empty string means no filter; it is sent as the "search" parameter.
     */
    private String searchWords = "";
    /**
     * Next page to request, counted from 1; it advances only after a page returns items.
     */
    private int pageIndex = 1;

    private void initList() {
        listView = (LoadMoreListView) findViewById(R.id.lv_activity_center_list);
        adapter = new ActivityListAdapter(context, activityList);
        adapter.setOnActivityClickListener(new ActivityListAdapter.ActivityClickListener() {
            @Override
            public void onActivityClick(ActivityDetail detail) {
                AnalyticsReporter.reportClickWithParams(context, "GK80|25935", detail.getShow_title());
                LoginWebUtils.openWebPage(context, detail.getBiz_url());
            }
        });
        adapter.setOnShareListener(new Callback2<ActivityDetail>() {
            @Override
            public void onResult(ActivityDetail detail) {
                AnalyticsReporter.reportClickWithParams(context, "GK80|25936", detail.getShow_title());
                String picUrl = detail.getShare_poster_pic_url();
                ShareEntity shareEntity = detail.convert2ShareEntity();
                ShareUtils.shareUrl(context, shareEntity, picUrl);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.info("onLoadingMore");
                loadingMore = true;
                loadActivities();
            }
        });
    }

    private void initSearch() {
        SearchBarHelper searchBarHelper = new SearchBarHelper(this);
        searchBox = searchBarHelper.getSearchBox();
        clearButton = searchBarHelper.getSearchWordsView();

        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the search screen, passing the current words
                // along; returning true consumes every touch, so the box's own touch handling
                // never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("search_source", "activity_center");
                    intent.putExtra("search_words_exist", clearButton.getText().toString().trim());
                    startActivityForResult(intent, REQUEST_CODE_SEARCH);
                }
                return true;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the filter restores the hint and reloads with no search words.
                clearButton.setText("");
                clearButton.setVisibility(View.GONE);
                searchBox.setHint(getString(R.string.search_box_hint_activity_center));
                searchWords = "";
                loadActivities();
            }
        });
    }

    private void initState() {
        stateLayout = findViewById(R.id.layout_activity_center_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadActivities();
            }
        });
    }

    /**
     * Runs when a request ends: it hides any state view and, for a load-more, closes the footer
     * and drops the flag so the next call starts a fresh load.
     */
    private void finishLoadMore() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * A fresh load empties the list and scrolls back to the top under the loading view; a
     * load-more keeps the rows already shown.
     */
    private void resetList() {
        if (!loadingMore) {
            activityList.clear();
            adapter.notifyDataSetChanged();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
    }

    private void loadActivities() {

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // With no network during a load-more, the footer shows the error and the flag is
            // dropped; otherwise the full-screen network error offers a reload.
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (!loadingMore) {
            pageIndex = 1;
        }
        // Example: the first load sends page 1, and if it returns rows pageIndex becomes 2, so the
        // next load-more asks for page 2; any fresh load sets it back to 1.
        params.put("page_index", "" + pageIndex);
        params.put("page_size", "20");
        params.put("search", searchWords);
        params.put("sort_type", "timeDESC");

        activityApi.listMarketingActivities(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<ActivityDetail>>(context) {
                    @Override
                    protected void hideLoading() {
                        finishLoadMore();
                    }

                    @Override
                    protected void onStart() {
                        resetList();
                    }

                    @Override
                    protected void onSuccess(CommonData<ActivityDetail> commonData) {

                        if (commonData != null) {
                            listView.setTotalCount(commonData.getSize());
                            List<ActivityDetail> list = commonData.getList();
                            // An empty or missing page leaves pageIndex unchanged, so a later
                            // load-more asks for the same page number again.
                            if (list != null && !list.isEmpty()) {
                                pageIndex++;
                                activityList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // The empty view appears only when nothing has been loaded at all, so an
                        // empty load-more page keeps the existing rows.
                        if (activityList.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });

    }

    private void initView() {
        initState();
        initSearch();
        initList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-empty words change the filter; an empty or missing reply leaves the current
        // search in place. The local variable shadows the field, hence this.searchWords.
        if (requestCode == REQUEST_CODE_SEARCH && data != null) {
            AnalyticsReporter.reportClick(context, "GK80|25937");
            String searchWords = data.getStringExtra("search_words");
            if (!TextUtils.isEmpty(searchWords) ) {
                clearButton.setText(searchWords);
                clearButton.setVisibility(View.VISIBLE);
                searchBox.setHint("");
                this.searchWords = searchWords;
                loadActivities();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_center);
        // The API service is created before the first load because loadActivities calls it
        // directly.
        activityApi = RetrofitManager.getInstance().createApiService();
        initView();
        loadActivities();
    }
}
