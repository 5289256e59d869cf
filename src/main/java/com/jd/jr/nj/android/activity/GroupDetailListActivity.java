package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.GroupDetailAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.GoodsGroupDetail;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼团详情：一个拼团的商品与参团客户（/gw/collage/goodsAndCustomer/list）
 */
public class GroupDetailListActivity extends BaseActivity {

    private final List<GoodsGroupDetail> items = new ArrayList<>();
    private GroupDetailAdapter adapter;
    private StateLayout stateLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail_list);
        TitleBarHelper.setTitle(this, "拼团详情");
        stateLayout = findViewById(R.id.layout_group_detail_list_state);
        stateLayout.setOnReloadListener(this::load);
        ListView list = findViewById(R.id.lv_group_detail_list);
        adapter = new GroupDetailAdapter(this, items);
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        stateLayout.showLoading();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                stateLayout.hideAll();
                switch (msg.what) {
                    case 0:
                        show(msg.obj);
                        break;
                    case -1:
                        ApiRequest.handleResponseData(GroupDetailListActivity.this, msg.obj);
                        break;
                    case -2:
                        ToastUtils.showLongToastRes(GroupDetailListActivity.this, R.string.toast_error);
                        break;
                    case -3:
                        stateLayout.showNetworkError();
                        break;
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("collageId", getIntent().getStringExtra("collage_id"));
        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.COLLAGE_GOODS_CUSTOMER_LIST).setParams(params).send();
    }

    private void show(Object obj) {
        items.clear();
        if (obj != null) {
            CommonData<GoodsGroupDetail> data = new Gson().fromJson(obj.toString(), new TypeToken<CommonData<GoodsGroupDetail>>() {
            }.getType());
            if (data != null && data.getList() != null) {
                items.addAll(data.getList());
            }
        }
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            stateLayout.showEmpty();
        }
    }
}
