/*
 * Loads the page named by the "extra_talent_growth_help_url" extra into an NjWebView and destroys
 * that view when the activity is destroyed.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.NjWebView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 成长值说明：打开成长值攻略页（extra_talent_growth_help_url）
 */
public class TalentGrowthHelpActivity extends BaseActivity {

    private NjWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_growth_help);
        TitleBarHelper.setTitle(this, "成长值说明");
        webView = findViewById(R.id.wv_talent_growth_help);
        String url = getIntent().getStringExtra("extra_talent_growth_help_url");
        // With no URL the view is left empty rather than loading a blank address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}
