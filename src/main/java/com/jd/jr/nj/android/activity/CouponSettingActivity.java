/*
 * Loads the station's gift coupons once into a list that is shared with CouponAdapter. The
 * adapter's delete callback sends a delete request for one coupon and removes it locally on
 * success. The title bar "保存" button sends one add request for each editable coupon with its
 * current amounts. Every request goes through RxSchedulers.ioToMain and a BaseObserver bound to
 * this activity.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CouponAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BaseCommonData;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Coupon;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销设置：站点礼包的优惠券（/gw/station/gift/list），可编辑的券在CouponView里改后保存（add），可删除（del）
 */
public class CouponSettingActivity extends BaseActivity {

    /**
     * Shared with the adapter, so every change here must be followed by notifyDataSetChanged.
     */
    private final List<Coupon> coupons = new ArrayList<>();
    private CouponAdapter adapter;
    private NjApiService service;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_setting);
        TitleBarHelper.setTitle(this, "促销设置");
        service = RetrofitManager.getInstance().createApiService();
        adapter = new CouponAdapter(this, coupons);
        // The adapter reports the row position. delete reads the coupon at that index right away.
        adapter.setOnDeleteListener(this::delete);
        ((ListView) findViewById(R.id.lv_coupon_setting)).setAdapter(adapter);
        TextView save = TitleBarHelper.getRightTextView(this);
        save.setText("保存");
        save.setOnClickListener(v -> save());
        // The gift list needs no request parameters.
        service.listStationGifts(Collections.<String, String>emptyMap()).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Coupon>>(this) {
                    @Override
                    protected void onSuccess(CommonData<Coupon> data) {
                        // The list is replaced, not appended to, and a null response or null list
                        // leaves it empty.
                        coupons.clear();
                        if (data != null && data.getList() != null) {
                            coupons.addAll(data.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void delete(final int position) {
        Map<String, String> params = new HashMap<>();
        // The coupon object is captured now, so the later removal is by identity. If the list
        // changes before the response arrives, the wrong row is not removed.
        final Coupon coupon = coupons.get(position);
        params.put("couponNum", coupon.getCouponNum());
        service.deleteStationGift(params).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<BaseCommonData>(this) {
            @Override
            protected void onSuccess(BaseCommonData data) {
                coupons.remove(coupon);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void save() {
        // There is no batching: three editable coupons send three separate requests. Each one
        // toasts its own result, and non-editable coupons are skipped.
        for (Coupon coupon : coupons) {
            if (!coupon.isEditable()) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            // A null base amount is sent as an empty string rather than left out.
            params.put("baseAmount", coupon.getBaseAmount() == null ? "" : coupon.getBaseAmount());
            params.put("couponAmount", String.valueOf(coupon.getCouponAmount()));
            params.put("endDate", String.valueOf(coupon.getEndDate()));
            params.put("couponNum", String.valueOf(coupon.getCouponNum()));
            service.addStationGift(params).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<BaseCommonData>(this) {
                @Override
                protected void onSuccess(BaseCommonData data) {
                    // On success, the server's info text is shown. A null response shows an empty
                    // toast.
                    ToastUtils.showLongToast(CouponSettingActivity.this, data == null ? "" : data.getInfo());
                }
            });
        }
    }
}
