/*
 * Loads the data-center items once through ApiRequest into a list that is shared with
 * DataCenterAdapter. Tapping a row opens DataCenterDetailActivity with that item as the
 * "data_type" extra. The result handler replaces the list on success, passes failures to
 * ApiRequest.handleResponseData, and shows toasts for parse and network errors.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.DataCenterAdapter;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据中心页，由页面跳转打开：列出统计项（/gw/dataCenter/index），点击进入其明细
 */
public class DataCenterListActivity extends BaseActivity {

    /**
     * Shared with the adapter. A row click reads the item at the same index that the adapter
     * displays.
     */
    private final List<DataCenter> items = new ArrayList<>();
    private DataCenterAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_center_list);
        TitleBarHelper.setTitle(this, "数据中心");
        ListView list = findViewById(R.id.lv_data_center_list);
        adapter = new DataCenterAdapter(this, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, DataCenterDetailActivity.class).putExtra("data_type", items.get(position))));
        load();
    }

    private void load() {
        // This Handler binds to the current thread's looper, which is the main thread because load
        // is called from onCreate.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        // A null body leaves the current list unchanged instead of clearing it.
                        if (msg.obj != null) {
                            // The TypeToken keeps the element type, so Gson builds DataCenter
                            // objects and not maps.
                            List<DataCenter> data = new Gson().fromJson(msg.obj.toString(), new TypeToken<List<DataCenter>>() {}.getType());
                            items.clear();
                            items.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(DataCenterListActivity.this, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(DataCenterListActivity.this, getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        // Unlike ApiListActivity, a network error here only shows a timeout toast
                        // and offers no reload view.
                        ToastUtils.showLongToast(DataCenterListActivity.this, getString(R.string.toast_timeout));
                        break;
                }
            }
        };
        // The index request sends an empty parameter map.
        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.DATA_CENTER_INDEX)
                .setParams(new HashMap<>())
                .send();
    }
}
