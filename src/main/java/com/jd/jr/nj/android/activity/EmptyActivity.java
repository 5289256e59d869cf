package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 通用页面页，由页面跳转打开
 */
public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        TitleBarHelper.setTitle(this, getIntent().getStringExtra("EXTRA_KEY_PAGE_TITLE"));
        StringBuilder content = new StringBuilder();
        for (String key : new String[]{"EXTRA_KEY_PAGE_INTENT"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                content.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_empty_content)).setText(content.toString().trim());
    }
}
