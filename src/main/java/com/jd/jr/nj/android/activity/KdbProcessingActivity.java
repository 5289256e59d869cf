/*
 * Shows a processing page that lists the business number and type from the intent, one per line.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 处理中页，由页面跳转打开
 */
public class KdbProcessingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kdb_processing);
        TitleBarHelper.setTitle(this, "处理中");
        StringBuilder content = new StringBuilder();
        // Keys are read in this order and empty or missing ones are skipped. So biz_no "A1" with
        // no biz_type shows just "A1", and the final trim drops the last newline.
        for (String key : new String[]{"biz_no", "biz_type"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                content.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_kdb_processing_content)).setText(content.toString().trim());
    }
}
