/*
 * Sets up the claimed-task list screen: it hands ApiListActivity its layout, title, view ids,
 * endpoint and response type, and supplies the row adapter.
 */
package com.jd.jr.nj.android.activity;

import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.BaseListAdapter;
import com.jd.jr.nj.android.adapter.MyTaskAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.MyTask;
import com.jd.jr.nj.android.utils.ApiConstants;

import java.util.List;

/**
 * 我的任务：已领取的任务（/gw/task/myTask）
 */
public class MyTaskActivity extends ApiListActivity<MyTask> {

    public MyTaskActivity() {
        // The anonymous TypeToken subclass keeps the full generic type CommonData<MyTask> at
        // runtime, which a plain class literal would erase.
        super(R.layout.activity_my_task, "我的任务", R.id.layout_my_task_state, R.id.lv_my_task, ApiConstants.TASK_MY_TASK,
                new TypeToken<CommonData<MyTask>>() {
                }.getType());
    }

    @Override
    protected BaseListAdapter<MyTask> createAdapter(List<MyTask> items) {
        return new MyTaskAdapter(this, items);
    }
}
