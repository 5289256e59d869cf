/*
 * Shows the passed goods' name and final price. On submit it checks that a group price and a
 * member count were entered. It then posts the goods fields with those two values through
 * PledgeActivity.request, and on success routes to the single-item group-buy list and closes.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 发起拼团页：商品列表的拼团按钮带来的商品（group_buy_goods），填拼团价与成团人数后发起（/gw/collage/single/add），
 * 成功后打开单品拼团列表
 */
public class CreateGroupBuyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_buy);
        TitleBarHelper.setTitle(this, "发起拼团");
        // When the extra is missing, the submit button is never wired, so the page only shows its
        // layout.
        final Goods goods = getIntent().getParcelableExtra("group_buy_goods");
        if (goods != null) {
            TextView content = findViewById(R.id.tv_create_group_buy_content);
            content.setText(goods.getSkuName() + "\n" + goods.getFinalPriceType() + " \u00a5" + goods.getFinalPrice());
            findViewById(R.id.btn_create_group_buy_submit).setOnClickListener(v -> create(goods));
        }
    }

    private void create(Goods goods) {
        String setPrice = ((EditText) findViewById(R.id.et_create_group_buy_set_price)).getText().toString().trim();
        String setCount = ((EditText) findViewById(R.id.et_create_group_buy_set_count)).getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty. Value and
        // range are not checked here.
        if (TextUtils.isEmpty(setPrice) || TextUtils.isEmpty(setCount)) {
            ToastUtils.showLongToast(this, getString(R.string.create_group_buy_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("goodsSku", goods.getSku());
        params.put("title", goods.getSkuName());
        params.put("price", goods.getFinalPrice());
        params.put("imgUrl", goods.getImageUrl());
        params.put("setPrice", setPrice);
        params.put("setCount", setCount);
        // Removing through the values view deletes whole entries, so any goods field that is null
        // is left out of the request instead of being sent as null.
        params.values().removeAll(Collections.singleton(null));
        // The callback runs only for a successful request, and finish closes this page after
        // routing.
        PledgeActivity.request(this, ApiConstants.COLLAGE_SINGLE_ADD, params, (path, data) -> {
            NativeLinkRouter.route(this, NativeLinkRouter.GROUP_SINGLE_URL);
            finish();
        });
    }
}
