package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 拼团详情页，由页面跳转打开
 */
public class GroupDetailListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail_list);
        TitleBarHelper.setTitle(this, "拼团详情");
        StringBuilder content = new StringBuilder();
        for (String key : new String[]{"collage_id"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                content.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_group_detail_list_content)).setText(content.toString().trim());
    }
}
