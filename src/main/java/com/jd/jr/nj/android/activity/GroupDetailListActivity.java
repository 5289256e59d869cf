/*
 * Lists the goods and joined customers of one group buy. ApiListActivity is given the layout, the
 * title, the state and list view ids, the endpoint and the Gson type of the answer; this class
 * supplies the adapter and the request parameters.
 */
package com.jd.jr.nj.android.activity;

import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.BaseListAdapter;
import com.jd.jr.nj.android.adapter.GroupDetailAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.GoodsGroupDetail;
import com.jd.jr.nj.android.utils.ApiConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼团详情：一个拼团的商品与参团客户（/gw/collage/goodsAndCustomer/list）
 */
public class GroupDetailListActivity extends ApiListActivity<GoodsGroupDetail> {

    public GroupDetailListActivity() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the answer
        // can be parsed as CommonData of GoodsGroupDetail.
        super(R.layout.activity_group_detail_list, "拼团详情", R.id.layout_group_detail_list_state, R.id.lv_group_detail_list, ApiConstants.COLLAGE_GOODS_CUSTOMER_LIST,
                new TypeToken<CommonData<GoodsGroupDetail>>() {
                }.getType());
    }

    @Override
    protected BaseListAdapter<GoodsGroupDetail> createAdapter(List<GoodsGroupDetail> items) {
        return new GroupDetailAdapter(this, items);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // The id comes from the collage_id extra; when that extra is absent, collageId maps to
        // null.
        params.put("collageId", getIntent().getStringExtra("collage_id"));
        return params;
    }
}
