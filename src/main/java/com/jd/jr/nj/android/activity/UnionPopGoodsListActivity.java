package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 活动商品页，由页面跳转打开
 */
public class UnionPopGoodsListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pop_goods_list);
        TitleBarHelper.setTitle(this, "活动商品");
        StringBuilder content = new StringBuilder();
        for (String key : new String[]{"activity_id"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                content.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_union_pop_goods_list_content)).setText(content.toString().trim());
    }
}
