/*
 * Lists the lessons of one series and opens a lesson when its row is tapped. The base class is
 * given the layout, title, view ids, endpoint and parse type; this class adds the adapter, the
 * seriesId parameter and the click handling.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.BaseListAdapter;
import com.jd.jr.nj.android.adapter.LessonSeriesAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.LessonDetail;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.LessonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系列课程：一个系列的各节课程（/gw/learn/phase2/series/detail），点开课程
 */
public class LessonSeriesActivity extends ApiListActivity<LessonDetail> {

    public LessonSeriesActivity() {
        super(R.layout.activity_lesson_series, "系列课程", R.id.layout_lesson_series_state, R.id.lv_lesson_series, ApiConstants.LEARN_SERIES_DETAIL,
                new TypeToken<CommonData<LessonDetail>>() {
                }.getType());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so list and items from the base class are in use. The
        // position indexes items directly, which holds only while the list view has no header
        // rows.
        list.setOnItemClickListener((parent, view, position, id) -> LessonUtils.openLesson(this, items.get(position)));
    }

    @Override
    protected BaseListAdapter<LessonDetail> createAdapter(List<LessonDetail> items) {
        return new LessonSeriesAdapter(this, items);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // The series id from the lesson_series_id extra is sent unchanged as seriesId; a missing
        // extra maps to null.
        params.put("seriesId", getIntent().getStringExtra("lesson_series_id"));
        return params;
    }
}
