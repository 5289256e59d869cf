package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 成长值说明页，由页面跳转打开
 */
public class TalentGrowthHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_growth_help);
        TitleBarHelper.setTitle(this, "成长值说明");
        StringBuilder content = new StringBuilder();
        for (String key : new String[]{"extra_talent_growth_help_url"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                content.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_talent_growth_help_content)).setText(content.toString().trim());
    }
}
