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
import com.jd.jr.nj.android.adapter.MessageCategoryAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.MessageCategory;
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
 * 消息中心：各类消息及未读数（/gw/msg/center/category）
 */
public class MessageCenterActivity extends BaseActivity {

    private final List<MessageCategory> items = new ArrayList<>();
    private MessageCategoryAdapter adapter;
    private StateLayout stateLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        TitleBarHelper.setTitle(this, "消息中心");
        stateLayout = findViewById(R.id.layout_message_center_state);
        stateLayout.setOnReloadListener(this::load);
        ListView list = findViewById(R.id.lv_message_center);
        adapter = new MessageCategoryAdapter(this, items);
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
                        ApiRequest.handleResponseData(MessageCenterActivity.this, msg.obj);
                        break;
                    case -2:
                        ToastUtils.showLongToastRes(MessageCenterActivity.this, R.string.toast_error);
                        break;
                    case -3:
                        stateLayout.showNetworkError();
                        break;
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("page_index", "1");
        params.put("page_size", "20");
        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.MSG_CENTER_CATEGORY).setParams(params).send();
    }

    private void show(Object obj) {
        items.clear();
        if (obj != null) {
            CommonData<MessageCategory> data = new Gson().fromJson(obj.toString(), new TypeToken<CommonData<MessageCategory>>() {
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
