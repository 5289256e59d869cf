/*
 * Searches the client list by keyword and shows either Client rows or OutOfMyClient rows under the
 * not-mine title, depending on the exist flag of the first returned item. Nothing loads at start;
 * pressing the search key with non-empty text stores the keyword and calls loadClients.
 * loadClients sends the keyword to the same endpoint as the main list, with fixed sort and filter
 * values. handleResponse picks the element type, switches visible views through resetViews and the
 * show helpers, and appends to the untyped clientList shared with the adapter. Clearing the box
 * only hides views through resetViews.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.MyClientAdapter;
import com.jd.jr.nj.android.bean.Client;
import com.jd.jr.nj.android.bean.OutOfMyClient;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.KeyboardUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClientSearchActivity extends BaseActivity {

    private static final String TITLE = "我的客户";
    private static final String PAGE_NAME = "my_customer";


    private Context context = this;

    /**
     * Raw type because a page may hold either Client or OutOfMyClient objects; the adapter
     * receives this same list.
     */
    private List clientList = new ArrayList<>();
    private LoadMoreListView listView;
    private MyClientAdapter adapter;

    /**
     * Set only by a search action with non-empty text, then reused by load-more and by the network
     * retry.
     */
    private String keyword;         // 搜索关键字

    private boolean loadingMore = false;
    private int pageIndex = 1;

    private RelativeLayout progressLayout, networkErrorLayout, noDataLayout;
    private LinearLayout notMineTitleLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_client_search);

        // No request is made here; the first load waits for a search action.
        initView();
        initStateViews();
        initListView();
    }

    private void initView() {
        // 设置标题栏
        TitleBarHelper.setTitle(this, TITLE);

        ClearSearchBox searchBox =
                (ClearSearchBox) findViewById(R.id.et_my_client_search);
        // 设置搜索框的输入监听
        searchBox.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {


                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // Only IME_ACTION_SEARCH is handled, and false is returned in both
                        // branches.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            AnalyticsReporter.reportClick(context, "4DKS|26158");
                            // 点击搜索按钮
                            // 关闭键盘
                            KeyboardUtils.hideKeyboard(
                                    MyClientSearchActivity.this);
                            // 保存搜索内容
                            String keywordInput =
                                    searchBox.getText().toString().trim();
                            // After trimming, blank input only shows a toast, leaving the previous
                            // keyword and results in place.
                            if (!TextUtils.isEmpty(keywordInput)) {
                                // 清空原始数据
                                pageIndex = 1;
                                clientList.clear();
                                adapter.notifyDataSetChanged();
                                // Assigned before loadClients, because loadClients reads keyword
                                // when it builds the request.
                                keyword = keywordInput;
                                loadClients();
                            } else {
                                ToastUtils.showLongToast(context, "请输入有效字符");
                            }
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
        searchBox.setOnTextClearListener(new ClearSearchBox.OnTextClearListener() {

            @Override
            public void onTextCleared() {
                // Hides the list, title and state layouts but leaves clientList and pageIndex as
                // they are.
                resetViews();
            }
        });

        notMineTitleLayout = (LinearLayout) findViewById(
                R.id.layout_my_client_search_not_mine_title);
    }

    private void initStateViews() {
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progressbar);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        networkErrorLayout = (RelativeLayout) findViewById(
                R.id.layout_network_unavailable);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout only appears on a fresh load, so the retry resends the last
                // keyword from page 1.
                loadClients();
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView() {

        listView = (LoadMoreListView) findViewById(
                R.id.lv_my_client_search_list);
        adapter = new MyClientAdapter(context, clientList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

            @Override
            public void onLoadMore() {
                // 上拉加载更多
                Logger.log("onLoadingMore");
                // Switches loadClients to the append path, so the next page of the same keyword is
                // requested.
                loadingMore = true;
                loadClients();
            }
        });
    }

    /**
     * 发起客户信息请求，同时显示加载页面
     */
    private void loadClients() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        networkErrorLayout.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.INVISIBLE);

        // A fresh load empties the list, rewinds to page 1, resets the footer and shows the
        // spinner.
        if (!loadingMore) {
            // 显示Loading
            clientList.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            progressLayout.setVisibility(View.VISIBLE);
        }

        // 初始化接口响应处理器
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideLoading();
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
        // For example, after one page has been added pageIndex is 2, so a load-more sends
        // page_index=2 with page_size 20.
        params.put("page_index", pageIndex + "");
        params.put("page_size", "20");
        // Sort and filters are fixed here: no label, no commission filter, newest bind time first.
        params.put("label", "");
        params.put("search", keyword);
        params.put("bind_time", "timeDESC");
        params.put("commission", "");

        new ApiRequest.Builder().setHandler(handler).setUrl(
                ApiConstants.CUSTOMER_LIST).setParams(params).send();
    }

    /**
     * 隐藏加载页面
     */
    private void hideLoading() {
        progressLayout.setVisibility(View.INVISIBLE);
        // Clearing the flag makes the next loadClients a fresh load unless the list asks for more
        // again.
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * 处理搜索接口返回的JSON数据
     */
    @UiThread
    private void handleResponse(Object data) {
        try {
            // instanceof is false for null, so a null payload falls through to the empty-list
            // check.
            if (data instanceof JSONObject) {
                JSONObject json = (JSONObject) data;
                int resCode = json.optInt("res_code", -9999);
                // Read from the top level of the response before the 6001 check. It reaches the
                // list view as the total in both branches.
                int size = json.optInt("size", 0);
                // On 6001 every other view is hidden and only the no-data layout shows, with info
                // or the none_client fallback text.
                if (resCode == 6001) {
                    // 加载空白数据
                    String infoText = json.optString("info");
                    TextView infoView =
                            (TextView) findViewById(
                                    R.id.tv_my_client_search_no_data_info);
                    if (!TextUtils.isEmpty(infoText)) {
                        infoView.setText(infoText);
                    } else {
                        infoView.setText(
                                getResources().getString(R.string.none_client));
                    }
                    // resetViews also hides the list, so the no-data layout is the only view left
                    // visible.
                    resetViews();
                    noDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The list array is read raw here so that its first element can decide how the
                // whole array is parsed.
                JSONArray array = json.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    JSONObject clientJson = array.getJSONObject(0);
                    // Only the first element's exist flag is checked, and it decides the type for
                    // the entire page.
                    if (clientJson.optBoolean("exist")) {
                        // 在我的客户中
                        Type type = new TypeToken<List<Client>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<Client> clients =
                                gson.fromJson(array.toString(), type);
                        if (clients != null && clients.size() > 0) {
                            // The total comes from the top-level size, which defaults to 0 when it
                            // is absent.
                            listView.setTotalCount(size);
                            // resetViews runs before the show calls so that no stale title or
                            // overlay stays visible; for example, a Client page after an
                            // OutOfMyClient page hides the not-mine title.
                            resetViews();
                            showListView();
                            // Only a non-empty parsed page advances pageIndex, so an empty result
                            // asks for the same page next time.
                            pageIndex++;
                            clientList.addAll(clients);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    } else {
                        // 不在我的客户中
                        Type type = new TypeToken<List<OutOfMyClient>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<OutOfMyClient> clients =
                                gson.fromJson(array.toString(), type);
                        if (clients != null && clients.size() > 0) {
                            listView.setTotalCount(size);
                            resetViews();
                            // The not-mine title is shown only for this branch.
                            showNotMineTitle();
                            showListView();
                            pageIndex++;
                            clientList.addAll(clients);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }

                }

            }
        } catch (Exception e) {
            // A failure shows the generic error toast and returns before the no-data layout is
            // considered.
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }
        // The no-data layout shows only when nothing has loaded, so an empty load-more keeps the
        // current rows visible.
        if (clientList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 重置整个页面，清空所有控件的显示
     */
    private void resetViews() {
        // Hides every area, including the list, without touching clientList, so a caller must show
        // the list again before new rows are visible.
        hideNotMineTitle();
        hideListView();
        networkErrorLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.INVISIBLE);
    }

    private void showNotMineTitle() {
        notMineTitleLayout.setVisibility(View.VISIBLE);
    }

    private void hideNotMineTitle() {
        notMineTitleLayout.setVisibility(View.GONE);
    }

    private void showListView() {
        listView.setVisibility(View.VISIBLE);
    }

    private void hideListView() {
        listView.setVisibility(View.GONE);
    }
}
