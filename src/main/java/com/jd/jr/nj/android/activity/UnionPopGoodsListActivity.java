/*
 * Loads one activity's featured goods into a list and, when an item is tapped, fetches that item's
 * click URL and opens it as a web page. Both requests send the "activity_id" extra as activityId
 * and are composed with RxSchedulers.ioToMain. Results arrive through BaseObserver, whose
 * onSuccess is the only callback overridden here. The goods list is owned by the activity and
 * shared with the adapter, so rows appear by appending to it and notifying.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.ListView;
import androidx.annotation.Nullable;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.UnionGoodsAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.ClickUrl;
import com.jd.jr.nj.android.bean.UnionGoods;
import com.jd.jr.nj.android.bean.UnionGoodsList;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.LoginWebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动商品页，由页面跳转打开（activity_id）：活动的精选商品两列展示，点选后打开商品的推广链接
 */
public class UnionPopGoodsListActivity extends BaseActivity {

    /**
     * Shared with the adapter; it only grows, once, when the list request succeeds.
     */
    private final List<UnionGoods> goods = new ArrayList<>();
    /**
     * One API service, created with the activity object and used for both requests.
     */
    private final NjApiService apiService = RetrofitManager.getInstance().createApiService();
    private String activityId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pop_goods_list);
        TitleBarHelper.setTitle(this, "活动商品");
        // Null if the extra is missing; HashMap then holds a null activityId in both request maps.
        activityId = getIntent().getStringExtra("activity_id");
        final UnionGoodsAdapter adapter = new UnionGoodsAdapter(this, goods);
        adapter.setOnItemClickListener(this::openGoods);
        ((ListView) findViewById(R.id.lv_union_pop_goods_list)).setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        apiService.listFeaturedGoods(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<UnionGoodsList>(this) {
                    @Override
                    protected void onSuccess(UnionGoodsList data) {
                        // A null body or list leaves the screen empty instead of failing.
                        if (data != null && data.getList() != null) {
                            // Appends rather than replaces; the list request is made only once, in
                            // onCreate.
                            goods.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void openGoods(UnionGoods item) {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        // skuId identifies the tapped item, and activityId ties it to the same activity the list
        // came from.
        params.put("skuId", item.getSkuId());
        apiService.getFeaturedGoodsClickUrl(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<ClickUrl>(this) {
                    @Override
                    protected void onSuccess(ClickUrl data) {
                        // Without data nothing opens and the tap has no effect.
                        if (data != null) {
                            LoginWebUtils.openWebPage(UnionPopGoodsListActivity.this, data.getClickUrl());
                        }
                    }
                });
    }
}
