/*
 * Reads the DataCenter item from the intent and uses its name as the title and its key as the
 * search type. Results are fed through StateListObserver into the shared row list. The detail's
 * column titles are passed to the adapter before its rows are returned, and the state view's
 * reload repeats the same search.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.DataCenterDetailAdapter;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.api.StateListObserver;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.android.bean.DataDetail;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据中心明细：按 data_type 的 key 查询（/gw/dataCenter/search），以表格列出
 */
public class DataCenterDetailActivity extends BaseActivity {

    private final List<Map<String, String>> rows = new ArrayList<>();
    private DataCenterDetailAdapter adapter;
    private StateLayout stateLayout;
    private DataCenter dataCenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_center_detail);
        dataCenter = getIntent().getParcelableExtra("data_type");
        // If the extra is missing, a fixed title is used and the query below sends an empty type.
        TitleBarHelper.setTitle(this, dataCenter == null ? "数据详情" : dataCenter.getName());
        stateLayout = findViewById(R.id.layout_data_center_detail_state);
        stateLayout.setOnReloadListener(this::load);
        ListView list = findViewById(R.id.lv_data_center_detail);
        adapter = new DataCenterDetailAdapter(this, rows);
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        // An empty type is still sent, so the request is made even without a selected item.
        params.put("type", dataCenter == null ? "" : dataCenter.getKey());
        RetrofitManager.getInstance().createApiService().searchDataCenter(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new StateListObserver<DataDetail, Map<String, String>>(this, stateLayout, rows, adapter::notifyDataSetChanged) {
                    @Override
                    protected List<Map<String, String>> rowsOf(DataDetail detail) {
                        // The titles are set before the rows are returned, so the adapter has its
                        // columns when the rows are shown.
                        adapter.setTitles(detail.getTitles());
                        return detail.getList();
                    }
                });
    }
}
