/*
 * Shows a failure page whose text is built from the launching intent's string extras. Each
 * non-empty value among the listed keys becomes one line, and the joined text fills a single
 * TextView.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 质押失败页，由页面跳转打开
 */
public class PledgeFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pledge_failed);
        TitleBarHelper.setTitle(this, "质押失败");
        StringBuilder content = new StringBuilder();
        // Only the "info" extra is read here. A missing or empty value adds nothing, so with no
        // info the text view is left blank.
        for (String key : new String[]{"info"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                content.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_pledge_failed_content)).setText(content.toString().trim());
    }
}
