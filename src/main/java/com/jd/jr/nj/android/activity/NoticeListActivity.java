/*
 * Shows a paged list of notices and opens NoticeContentActivity for the one tapped. loadNotices
 * requests the page named by pageIndex through the Retrofit service on the io-to-main schedulers.
 * Each non-empty page is appended to the notices list the adapter reads, and pageIndex advances.
 * The loadingMore flag is set by the list's load-more callback and cleared in hideLoading. It
 * chooses between the full-page loading state and the list's own load-more indicator. The state
 * layout shows network errors and the empty state, and its reload runs the same request.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.NoticeAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Notice;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.NetworkUtils2;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:公告通知列表
 */
public class NoticeListActivity extends BaseActivity{
    private Context context = this;

    /**
     * Shared with NoticeAdapter. Rows are only appended, so a clicked position looks up the same
     * row the adapter shows.
     */
    private List<Notice> notices;

    private LoadMoreListView listView;
    private NoticeAdapter adapter;
    private StateLayout stateLayout;

    /**
     * Next page to request, starting at 1. It advances only when a page returns rows.
     */
    private int pageIndex;

    private boolean loadingMore;
    {
        notices = new ArrayList<>();
        pageIndex = 1;
        loadingMore = false;
    }

    private void initListView(){
        listView = findViewById(R.id.lv_tab1_notice_list);

        adapter = new NoticeAdapter(context,notices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter displays.
                Notice notice = notices.get(position);
                // Reports the click with the notice title as its parameter before opening the
                // detail screen.
                AnalyticsReporter.reportClickWithParams(context,"M1Q8|26152",notice.getTitle());
                Intent intent = new Intent(context,NoticeContentActivity.class);
                // Sent under the notice_id key that NoticeContentActivity reads.
                intent.putExtra("notice_id",notice.getId());
                context.startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // A load-more keeps pageIndex and the loaded rows, so it fetches the next page and
                // appends it. The flag suppresses the full-page loading state and is cleared in
                // hideLoading.
                loadingMore = true;
                loadNotices();
            }
        });
    }

    private void initStateLayout(){
        stateLayout = findViewById(R.id.layout_tab1_notice_list_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload keeps pageIndex and the rows already loaded, so it asks for the page
                // after the last one that returned rows.
                loadNotices();
            }
        });
    }

    private void loadNotices(){
        if (!NetworkUtils2.isNetworkAvailable(context)){
            stateLayout.showNetworkError();
            return;
        }

        Map<String,String> params = new ArrayMap<>();
        params.put("page_index",""+pageIndex);
        // Page size is fixed at 20 rows.
        params.put("page_size","20");
        params.put("operate","read");

        RetrofitManager.getInstance().createApiService()
                .listNotices(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Notice>>(context){
                    @Override
                    protected void onStart() {
                        // A load-more relies on the list's own load-more indicator instead of the
                        // loading state.
                        if (!loadingMore){
                            listView.startLoading();
                            stateLayout.showLoading();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                        if (loadingMore){
                            listView.finishLoadMore();
                            loadingMore = false;
                        }
                    }

                    @Override
                    public void onSuccess(CommonData<Notice> commonData) {
                        if (commonData!=null){
                            // The response's size value goes to the list before the rows are
                            // checked, so even an empty page updates it.
                            listView.setTotalCount(commonData.getSize());
                            List<Notice> list = commonData.getList();
                            if (list!=null&&!list.isEmpty()){
                                // Only a non-empty page moves pageIndex forward. An empty reply is
                                // therefore asked for again at the same index on the next load.
                                pageIndex++;
                                notices.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Checked over all loaded rows, so an empty later page keeps earlier rows
                        // visible. The empty state appears only when nothing has been loaded.
                        if (notices.isEmpty()){
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        TitleBarHelper.setTitle(this,"公告通知");
        initStateLayout();
        initListView();
        loadNotices();
    }
}
