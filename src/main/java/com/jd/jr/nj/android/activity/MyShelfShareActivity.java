/*
 * Shows the goods passed in through the intent and lets the adapter collect a price and count for
 * each row. On submit, the rows become three comma-joined parameters for a single batch group
 * request. A successful answer routes to the multiple-goods group list and closes this screen.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.ShelfShareAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BatchShare;
import com.jd.jr.nj.android.bean.GoodsCollection;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 货架分享页：GoodsCollectionManager 传来的商品（shelf_share_list），每行可填拼团价与人数；分享时把各行
 * （goodsSku、setPrice、setCount，各以逗号连接）发起多品拼团（/gw/collage/batch/add），成功后打开多品拼团列表
 */
public class MyShelfShareActivity extends BaseActivity {

    /**
     * Kept as a field because share reads the edited rows back through it.
     */
    private ShelfShareAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shelf_share);
        TitleBarHelper.setTitle(this, "货架分享");
        ArrayList<GoodsCollection> goods = getIntent().getParcelableArrayListExtra("shelf_share_list");
        ListView list = findViewById(R.id.lv_my_shelf_share_list);
        // A missing extra gives an empty list, so the adapter is not handed null.
        adapter = new ShelfShareAdapter(this, goods == null ? new ArrayList<GoodsCollection>() : goods);
        list.setAdapter(adapter);
        findViewById(R.id.btn_my_shelf_share_submit).setOnClickListener(v -> share());
    }

    private void share() {
        Map<String, String> params = new HashMap<>();
        // The rows are read through a Gson tree, so each field is taken by its serialized name.
        for (JsonElement row : new Gson().toJsonTree(adapter.buildShareList()).getAsJsonArray()) {
            for (String field : new String[]{"goodsSku", "setPrice", "setCount"}) {
                JsonElement value = row.getAsJsonObject().get(field);
                // One blank or missing field in any row stops the whole share with a toast, and
                // nothing partial is sent.
                if (value == null || value.getAsString().trim().isEmpty()) {
                    ToastUtils.showLongToast(this, getString(R.string.my_shelf_share_empty));
                    return;
                }
                String joined = params.get(field);
                // Values are joined per field in row order. Rows (A, 9.9, 2) and (B, 5, 3) give
                // goodsSku "A,B", setPrice "9.9,5" and setCount "2,3", so index i in each string
                // belongs to the same row.
                params.put(field, joined == null ? value.getAsString().trim() : joined + "," + value.getAsString().trim());
            }
        }
        // An empty share list leaves the map empty, and then no request is sent.
        if (params.isEmpty()) {
            return;
        }
        RetrofitManager.getInstance().createApiService().addCollageBatch(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<BatchShare>(this) {
                    @Override
                    protected void onSuccess(BatchShare share) {
                        // The BatchShare body is not read; only the success matters.
                        NativeLinkRouter.route(MyShelfShareActivity.this, NativeLinkRouter.GROUP_MULTIPLE_URL);
                        finish();
                    }
                });
    }
}
