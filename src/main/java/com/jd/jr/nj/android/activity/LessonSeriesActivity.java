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
import com.jd.jr.nj.android.adapter.LessonSeriesAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.LessonDetail;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.LessonUtils;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系列课程：一个系列的各节课程（/gw/learn/phase2/series/detail），点开课程
 */
public class LessonSeriesActivity extends BaseActivity {

    private final List<LessonDetail> items = new ArrayList<>();
    private LessonSeriesAdapter adapter;
    private StateLayout stateLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_series);
        TitleBarHelper.setTitle(this, "系列课程");
        stateLayout = findViewById(R.id.layout_lesson_series_state);
        stateLayout.setOnReloadListener(this::load);
        ListView list = findViewById(R.id.lv_lesson_series);
        adapter = new LessonSeriesAdapter(this, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> LessonUtils.openLesson(this, items.get(position)));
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
                        ApiRequest.handleResponseData(LessonSeriesActivity.this, msg.obj);
                        break;
                    case -2:
                        ToastUtils.showLongToastRes(LessonSeriesActivity.this, R.string.toast_error);
                        break;
                    case -3:
                        stateLayout.showNetworkError();
                        break;
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("seriesId", getIntent().getStringExtra("lesson_series_id"));
        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.LEARN_SERIES_DETAIL).setParams(params).send();
    }

    private void show(Object obj) {
        items.clear();
        if (obj != null) {
            CommonData<LessonDetail> data = new Gson().fromJson(obj.toString(), new TypeToken<CommonData<LessonDetail>>() {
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
