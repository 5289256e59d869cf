package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 发起拼团页：商品列表的拼团按钮带来的商品（group_buy_goods）
 */
public class CreateGroupBuyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_buy);
        TitleBarHelper.setTitle(this, "发起拼团");
        Goods goods = getIntent().getParcelableExtra("group_buy_goods");
        if (goods != null) {
            TextView content = findViewById(R.id.tv_create_group_buy_content);
            content.setText(goods.getSkuName() + "\n" + goods.getFinalPriceType() + " \u00a5" + goods.getFinalPrice());
        }
    }
}
