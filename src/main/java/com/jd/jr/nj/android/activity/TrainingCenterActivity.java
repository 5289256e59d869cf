/*
 * Configures the generic ApiListActivity for a course list. The constructor supplies the layout,
 * title, state and list view ids, the endpoint constant and the Gson type for parsing the reply.
 * The overrides provide the row adapter and the request parameters.
 */
package com.jd.jr.nj.android.activity;

import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.BaseListAdapter;
import com.jd.jr.nj.android.adapter.TopLessonAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.TopLesson;
import com.jd.jr.nj.android.utils.ApiConstants;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 培训中心：推荐课程分组（/gw/learn/phase2/topList），点开课程或系列
 */
public class TrainingCenterActivity extends ApiListActivity<TopLesson> {

    public TrainingCenterActivity() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime so Gson can build
        // CommonData<TopLesson>.
        super(R.layout.activity_training_center, "培训中心", R.id.layout_training_center_state, R.id.lv_training_center, ApiConstants.LEARN_TOP_LIST,
                new TypeToken<CommonData<TopLesson>>() {
                }.getType());
    }

    @Override
    protected BaseListAdapter<TopLesson> createAdapter(List<TopLesson> items) {
        return new TopLessonAdapter(this, items);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // The endpoint is sent no parameters; an empty immutable map is returned rather than null.
        return Collections.emptyMap();
    }
}
