/*
 * Shows a paged client list fetched from ApiConstants.CUSTOMER_LIST, with a bind-time sort toggle
 * and a search box that only opens MyClientSearchActivity. onCreate builds every view and then
 * calls loadClients, which either starts over from page 1 or appends the next page depending on
 * loadingMore, a flag the list's load-more callback sets. Each request gets its own Handler that
 * hides the loading state and routes results to handleResponse. handleResponse appends parsed
 * clients to clientList, the same list the adapter reads, and advances pageIndex. The sort toggle
 * changes bindTimeOrder and reloads from page 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.MyClientAdapter;
import com.jd.jr.nj.android.bean.Client;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SortTextView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyClientActivity extends BaseActivity {

    private static final String TITLE = "我的客户";
    private static final String PAGE_NAME = "my_customer";

    private Context context = this;

    /**
     * Passed by reference to MyClientAdapter, so every change here must be followed by
     * adapter.notifyDataSetChanged() before the list redraws.
     */
    private List<Client> clientList = new ArrayList<>();
    private LoadMoreListView listView;
    private MyClientAdapter adapter;

    /**
     * Next page to request: reset to 1 by a fresh load and raised by one only when a page brings
     * at least one client.
     */
    private int pageIndex = 1;
    /**
     * True while an append request is pending; it selects the append path in loadClients and is
     * cleared by hideLoading or by the no-network branch.
     */
    private boolean loadingMore = false;

    private RelativeLayout progressLayout, noDataLayout, networkErrorLayout;
    private TextView totalCountView;
    private ClearSearchBox searchBox;
    private TextView hintView;

    /**
     * Starts as timeDESC to match the DESC state the time sort view is given in initOrderView.
     */
    private String bindTimeOrder = "timeDESC";
    private String commissionFilter = "";
    private String labelFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_client);

        // Must follow initView, because loadClients uses listView, adapter, totalCountView and the
        // state layouts that initView looks up.
        initView();
        loadClients();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    private void initView() {
        // 设置标题栏
        setTitleBar();

        initStateViews();

        // 初始化搜索框
        initSearchBox();

        // 初始化排序框
        initOrderView();

        initListView();
    }

    /**
     * 初始化分页加载的ListView
     */
    private void initListView() {

        listView = (LoadMoreListView) findViewById(R.id.lv_my_client_list);
        adapter = new MyClientAdapter(context, clientList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

            @Override
            public void onLoadMore() {
                // 上拉加载更多
                Logger.log("onLoadingMore");
                // Set before loadClients so the call keeps the rows already shown and requests
                // pageIndex instead of restarting at page 1.
                loadingMore = true;
                loadClients();
            }
        });
    }

    private void initStateViews() {
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progressbar);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.layout_network_unavailable);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout only appears after a fresh load fails, so loadingMore is false
                // here and the retry restarts from page 1 with the current sort and filters.
                loadClients();
            }
        });
    }

    /**
     * 加载客户列表
     */
    private void loadClients() {
        // Without network, a load-more marks the list footer as failed, while a fresh load shows
        // the network error layout, whose click retries this method. loadingMore is cleared
        // on this path.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Both overlays are hidden before the request so that only the outcome of this request
        // decides what shows.
        networkErrorLayout.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.INVISIBLE);

        // A fresh load empties the list, rewinds to page 1, resets the footer, scrolls to the top
        // and blanks the count until the response arrives.
        if (!loadingMore) {
            // 显示Loading
            clientList.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            progressLayout.setVisibility(View.VISIBLE);
            totalCountView.setText("总人数：");
        }

        // 初始化接口响应处理器
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs before the switch, so the spinner and the load-more footer are reset
                // whatever the result code.
                hideLoading();
                // RESULT_SUCCESS carries data to parse, RESULT_FAILURE is passed on to
                // ApiRequest.handleResponseData, RESULT_PARSE_ERROR and RESULT_NETWORK_ERROR show
                // error and timeout toasts. Any other code only hides the loading state.
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS: {
                        // 处理服务器返回的数据
                        handleResponse(msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_FAILURE: {
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_PARSE_ERROR: {
                        ToastUtils.showLongToast(context,
                                getString(R.string.toast_error));
                        break;
                    }
                    case ApiRequest.RESULT_NETWORK_ERROR: {
                        ToastUtils.showLongToast(context,
                                getString(R.string.toast_timeout));
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // 发起请求
        Map<String, String> params = new HashMap<>();
        // For example, after two successful pages pageIndex is 3, so a load-more sends
        // page_index=3 for rows 41 to 60.
        params.put("page_index", pageIndex + "");
        params.put("page_size", "20");
        // label is only sent when non-empty, while commission is always sent, even as an empty
        // string.
        if (!TextUtils.isEmpty(labelFilter)) {
            params.put("label", labelFilter);
        }
        // Always empty on this screen; keyword search is sent by MyClientSearchActivity.
        params.put("search", "");
        params.put("bind_time", bindTimeOrder);
        params.put("commission", commissionFilter);

        new ApiRequest.Builder().setHandler(handler).setUrl(
                ApiConstants.CUSTOMER_LIST).setParams(params).send();
    }


    /**
     * 初始化排序区域
     */
    private void initOrderView() {
        // 获取总人数view
        totalCountView = (TextView) findViewById(R.id.tv_my_client_total);
        SortTextView timeView =
                (SortTextView) findViewById(R.id.tv_my_client_time);
        timeView.setDrawablePosition(SortTextView.Position.LEFT);
        // Set before the listener is attached, so this initial state cannot trigger a load through
        // it.
        timeView.setState(SortTextView.State.DESC);
        timeView.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {

            @Override
            public void onStateChanged(SortTextView.State state) {
                AnalyticsReporter.reportClick(context, "4DKS|26157");
                // DEFAULT only clears bindTimeOrder without reloading; the empty value is sent
                // with the next load. DESC and ASC reload at once from page 1.
                switch (state) {
                    case DEFAULT:
                        Logger.log("时间-默认");
                        bindTimeOrder = "";
                        break;
                    case DESC:
                        Logger.log("时间-降序");
                        bindTimeOrder = "timeDESC";
                        loadClients();
                        break;
                    case ASC:
                        Logger.log("时间-升序");
                        bindTimeOrder = "timeASC";
                        loadClients();
                        break;
                    default:
                        break;
                }
            }
        });
        timeView.setDrawablePosition(SortTextView.Position.LEFT);
    }

    /**
     * 初始化搜索框，搜索框模拟了点击跳转
     */
    private void initSearchBox() {

        searchBox = (ClearSearchBox) findViewById(R.id.et_my_client_search);
        // The box is used as a button: ACTION_UP opens the search screen, and returning true
        // consumes every touch so the box does not take focus here.
        searchBox.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context,
                            MyClientSearchActivity.class);
                    context.startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Clearing loadingMore here makes the next loadClients a fresh load unless the list fires
     * onLoadMore again.
     */
    private void hideLoading() {
        progressLayout.setVisibility(View.INVISIBLE);
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    private void setTitleBar() {
        TitleBarHelper.setTitle(this, TITLE);
    }

    private void hideHintView() {
        hintView.setVisibility(View.GONE);
    }

    private void hideSearchBox() {
        searchBox.setVisibility(View.GONE);
    }

    private void showSearchBox() {
        searchBox.setVisibility(View.VISIBLE);
    }

    private void showHintView() {
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * 处理接口返回的JSON数据
     */
    @UiThread
    private void handleResponse(Object data) {
        try {
            // A null or non-JSONObject payload skips parsing and falls through to the empty-list
            // check below.
            if (data != null && data instanceof JSONObject) {
                JSONObject json = (JSONObject) data;
                // A missing res_code gives -9999, which takes the Gson path below rather than the
                // 6001 branch.
                int resCode = json.optInt("res_code", -9999);
                // On 6001 the no-data layout is filled from info, btn and url; an empty info falls
                // back to the none_client text, and an empty btn hides the button.
                if (resCode == 6001) {
                    totalCountView.setText("总人数：0");
                    // 加载空白数据
                    String btnText = json.optString("btn");
                    String infoText = json.optString("info");
                    // Final so the click listener below can capture it; the button opens this url
                    // through LoginWebUtils.
                    final String url = json.optString("url");
                    TextView infoView =
                            (TextView) findViewById(R.id.tv_my_client_no_data_info);
                    TextView btnView = (TextView) findViewById(
                            R.id.tv_my_client_no_data_go_obtain_new);
                    if (!TextUtils.isEmpty(infoText)) {
                        infoView.setText(infoText);
                    } else {
                        infoView.setText(
                                getResources().getString(R.string.none_client));
                    }
                    if (!TextUtils.isEmpty(btnText)) {
                        btnView.setText(btnText);
                        btnView.setVisibility(View.VISIBLE);
                        btnView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LoginWebUtils.openWebPage(context, url);
                            }
                        });
                    } else {
                        btnView.setVisibility(View.INVISIBLE);
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The whole response object is parsed as CommonData<Client>, so size and list are
                // read from its top-level fields.
                Type type = new TypeToken<CommonData<Client>>() {
                }.getType();
                Gson gson = new Gson();
                CommonData<Client> commonData =
                        gson.fromJson(json.toString(), type);
                if (commonData != null) {
                    // Tells the list the server total, e.g. 45, and the same value is shown in the
                    // count label.
                    listView.setTotalCount(commonData.getSize());
                    // 更新总人数
                    totalCountView.setText(
                            "总人数：" + commonData.getSize());
                    List<Client> clients = commonData.getList();
                    if (clients != null && clients.size() > 0) {
                        // Only a non-empty page advances the index: a page of 20 moves pageIndex
                        // from 1 to 2, while an empty page leaves it, so the same page is asked
                        // for again.
                        pageIndex++;
                        clientList.addAll(clients);
                        adapter.notifyDataSetChanged();
                        return;
                    }

                }

            }
        } catch (Exception e) {
            // A parse or view failure shows the generic error toast and returns before the no-data
            // layout is considered.
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }
        // The no-data layout only shows when nothing has loaded at all, so an empty load-more
        // keeps the rows already on screen.
        if (clientList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

}
