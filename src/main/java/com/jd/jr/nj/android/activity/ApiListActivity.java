/*
 * Base for screens that load a single list once. onCreate inflates the layout, wires the state
 * view's reload action and installs the subclass adapter over the shared items list, then calls
 * load. load shows the loading state and sends one request. Its main-thread handler clears the
 * state and then shows data, a server message, a parse-error toast or the network-error view.
 * Success parses the response into CommonData through dataType, replaces the items, and shows the
 * empty state when nothing came back.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.BaseListAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单页列表：请求一个/gw接口，用返回的CommonData.list填充列表，带加载、空和断网状态
 */
public abstract class ApiListActivity<T> extends BaseActivity {

    /**
     * The same list object is given to the adapter, so show changes it in place and then notifies
     * the adapter.
     */
    protected final List<T> items = new ArrayList<>();
    protected ListView list;
    private BaseListAdapter<T> adapter;
    private StateLayout stateLayout;

    private final int layoutId;
    private final String title;
    private final int stateId;
    private final int listId;
    private final String url;
    private final Type dataType;

    /**
     * Android creates activities through a no-argument constructor, so each subclass must supply
     * one that calls this constructor with its fixed values.
     */
    protected ApiListActivity(int layoutId, String title, int stateId, int listId, String url, Type dataType) {
        this.layoutId = layoutId;
        this.title = title;
        this.stateId = stateId;
        this.listId = listId;
        this.url = url;
        this.dataType = dataType;
    }

    /**
     * Called once in onCreate, with the list that show later fills.
     */
    protected abstract BaseListAdapter<T> createAdapter(List<T> items);

    /** The first page of 20, unless a screen asks otherwise. */
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("page_index", "1");
        params.put("page_size", "20");
        return params;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        TitleBarHelper.setTitle(this, title);
        stateLayout = findViewById(stateId);
        // Reload simply repeats load, which shows loading again and sends a new request.
        stateLayout.setOnReloadListener(this::load);
        list = findViewById(listId);
        adapter = createAdapter(items);
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        stateLayout.showLoading();
        // Bound to the main looper, so the result callbacks touch views on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Hiding first clears the loading view for every result. Success then shows the
                // list or the empty state, and the network case shows its error view.
                stateLayout.hideAll();
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        show(msg.obj);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(ApiListActivity.this, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToastRes(ApiListActivity.this, R.string.toast_error);
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        stateLayout.showNetworkError();
                        break;
                }
            }
        };
        new ApiRequest.Builder().setHandler(handler).setUrl(url).setParams(getRequestParams()).send();
    }

    private void show(Object obj) {
        items.clear();
        if (obj != null) {
            // dataType must describe the full CommonData<T>, for example from a TypeToken.
            // Otherwise the list elements are not parsed as T.
            CommonData<T> data = new Gson().fromJson(obj.toString(), dataType);
            if (data != null && data.getList() != null) {
                items.addAll(data.getList());
            }
        }
        // Called even when nothing was added, so stale rows from an earlier load are removed from
        // the screen.
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            stateLayout.showEmpty();
        }
    }
}
