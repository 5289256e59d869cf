/*
 * Shows a static about screen: it sets the title bar with its title text and a back flag, then
 * fills the version label with a fixed version string.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

public class AboutActivity extends BaseActivity {

    private void initView() {
        TitleBarHelper.setTitle(this, "关于我们", true);

        TextView tvAboutVersion = (TextView) findViewById(R.id.tv_about_version);
        // Formats the fixed string, so the label reads "V7.7.0" for any installed build.
        tvAboutVersion.setText(String.format("V%s", "7.7.0"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }
}
