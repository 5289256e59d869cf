/*
 * Shows the first page of insurance products in a RecyclerView. The adapter reads the same list
 * that is passed to StateListObserver, together with the adapter's notifyDataSetChanged. The state
 * layout's reload action repeats the same request.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.InsuranceAdapter;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.api.StateListObserver;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Insurance;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保险：可推广的保险产品列表（/gw/insurance/queryProductList）
 */
public class InsuranceActivity extends BaseActivity {

    /**
     * Sent with every request. pageIndex is fixed at 1, so nothing beyond the first 20 products is
     * ever asked for.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Final, so the adapter and each observer keep pointing at one list instance; a new list here
     * would not reach the adapter.
     */
    private final List<Insurance> insurances = new ArrayList<>();
    private InsuranceAdapter adapter;
    private StateLayout stateLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        TitleBarHelper.setTitle(this, "保险");
        stateLayout = findViewById(R.id.layout_insurance_state);
        stateLayout.setOnReloadListener(this::loadProducts);
        RecyclerView list = findViewById(R.id.rv_insurance_products);
        list.setLayoutManager(new LinearLayoutManager(this));
        // stateLayout and adapter are both assigned before loadProducts because the observer is
        // built from them; with a null adapter, the adapter::notifyDataSetChanged reference would
        // fail as it is created.
        adapter = new InsuranceAdapter(this, insurances);
        list.setAdapter(adapter);
        loadProducts();
    }

    private void loadProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "1");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        RetrofitManager.getInstance().createApiService().listInsuranceProducts(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new StateListObserver<CommonData<Insurance>, Insurance>(this, stateLayout, insurances, adapter::notifyDataSetChanged) {
                    @Override
                    protected List<Insurance> rowsOf(CommonData<Insurance> data) {
                        // Tells the shared observer where the rows sit in the answer: here, the
                        // list inside CommonData.
                        return data.getList();
                    }
                });
    }
}
