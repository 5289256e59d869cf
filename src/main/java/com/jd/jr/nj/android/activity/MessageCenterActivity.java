/*
 * Lists message categories with their unread counts. The base class is given the layout, title,
 * view ids, endpoint and Gson type, and this class only supplies the adapter; no request
 * parameters are added here.
 */
package com.jd.jr.nj.android.activity;

import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.BaseListAdapter;
import com.jd.jr.nj.android.adapter.MessageCategoryAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.MessageCategory;
import com.jd.jr.nj.android.utils.ApiConstants;

import java.util.List;

/**
 * 消息中心：各类消息及未读数（/gw/msg/center/category）
 */
public class MessageCenterActivity extends ApiListActivity<MessageCategory> {

    public MessageCenterActivity() {
        super(R.layout.activity_message_center, "消息中心", R.id.layout_message_center_state, R.id.lv_message_center, ApiConstants.MSG_CENTER_CATEGORY,
                new TypeToken<CommonData<MessageCategory>>() {
                }.getType());
    }

    @Override
    protected BaseListAdapter<MessageCategory> createAdapter(List<MessageCategory> items) {
        return new MessageCategoryAdapter(this, items);
    }
}
