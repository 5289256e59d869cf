/*
 * Lists operation statements page by page, and on leaving sends the user back to
 * CheckPledgedActivity. loadStatements takes a flag saying whether the call is a load-more, stores
 * it in loadingMore, and sends the page named by pageIndex. A Handler receives the ApiRequest
 * result code on the UI thread. finishLoading runs for every result; parseStatements then appends
 * a non-empty page to the list the adapter shares and advances pageIndex. The title-bar back, the
 * back key, the state layout's reload and the list's load-more each go through these methods.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.BaseAdapter;

import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.OperationStatementAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.OperationStatement;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OperationStatementListActivity extends BaseActivity {
    private Context context = this;

    /**
     * Backing list for OperationStatementAdapter. Pages are appended to it and never cleared here.
     */
    private List<OperationStatement> statements;

    private LoadMoreListView listView;
    private BaseAdapter adapter;
    private StateLayout stateLayout;

    /**
     * Page number sent as page_index. It starts at 1, is advanced by parseStatements, and is not
     * reset by a reload.
     */
    private int pageIndex;

    /**
     * Mirrors the loadMore argument of the latest loadStatements call. finishLoading reads it and
     * clears it.
     */
    private boolean loadingMore;

    {
        statements = new ArrayList<>();
        pageIndex = 1;
        loadingMore = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_statement_list);
        // initView must run before the first load, because loadStatements uses stateLayout and
        // listView.
        initView();
        loadStatements(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and the title-bar back both return to CheckPledgedActivity and finish this
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            openPledgeList();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "操作流水", true, new TitleBarHelper.TitleBarListener() {
            @Override
            public void onBackClick() {
                openPledgeList();
            }
        });

        stateLayout = findViewById(R.id.layout_kdb_operation_statement_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload is treated as a first load and shows the full loading state, but it
                // keeps pageIndex and the rows already shown.
                loadStatements(false);
            }
        });

        listView = findViewById(R.id.lv_kdb_operation_statement_list);
        adapter = new OperationStatementAdapter(context, statements);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadStatements(true);
            }
        });
    }

    private void finishLoading() {
        stateLayout.hideAll();
        // Only a load-more has an indicator at the foot of the list to close. Clearing the flag
        // makes the next call a full load unless it passes true.
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    private void openPledgeList() {
        Intent intent = new Intent(context, CheckPledgedActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing CheckPledgedActivity in the task has the
        // activities above it removed and gets the intent in place instead of being recreated.
        // finish then removes this screen in either case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void loadStatements(boolean loadMore) {
        // Stored first, so finishLoading, run from the handler, knows which loading state to
        // close.
        loadingMore = loadMore;
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // An offline load-more reports the error on the list. An offline first load or reload
            // shows the full-page network error.
            if (loadMore) {
                listView.showLoadMoreError();
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }
        // Only a load that is not a load-more shows the full loading state. A load-more keeps the
        // list's own indicator.
        if (!loadMore) {
            stateLayout.showLoading();
            listView.startLoading();
        }

        // Created on the UI thread, so handleMessage runs there as parseStatements needs.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs first for every code, so the loading state and the load-more indicator clear
                // on errors too.
                finishLoading();

                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        parseStatements(msg.obj);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(context, getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
                        break;
                }
            }
        };

        final Map<String, String> params = new HashMap<>();
        params.put("page_index", "" + pageIndex);
        // Page size is fixed at 20 rows.
        params.put("page_size", "" + 20);
        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.KDB_XJK_PLEDGE)
                .setParams(params).send();
    }

    @UiThread
    private void parseStatements(Object data) {
        try {
            if (data != null && data instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) data;
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // OperationStatement objects inside CommonData rather than untyped maps.
                Type type = new TypeToken<CommonData<OperationStatement>>() {
                }.getType();
                CommonData<OperationStatement> commonData = new Gson().fromJson(jsonObject.toString(), type);
                if (commonData != null) {
                    // The response's size value goes to the list before the rows are checked, so
                    // an empty page still updates it.
                    listView.setTotalCount(commonData.getSize());
                    List<OperationStatement> list = commonData.getList();
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        statements.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Returning skips the empty check, so a page with rows never shows the
                        // empty state.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse exception only the toast is shown. The empty state is skipped even when
            // nothing is loaded.
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }

        // Reached for a body that is not a JSONObject, a null result or an empty page. Earlier
        // rows stay visible, and the empty state appears only when none were loaded.
        if (statements.isEmpty()) {
            stateLayout.showEmpty();
        }
    }
}
