/*
 * Shows a contract's HTML, received in the "contract_content" intent extra, in a web view. When
 * the extra is missing or empty, nothing is loaded and the web view field stays null, which is why
 * onDestroy checks it before destroying.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.NjWebView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

public class MyContractContentActivity extends BaseActivity {

    private WebView webView;

    private void loadContentFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra("contract_content");
            if (!TextUtils.isEmpty(content)) {
                showContent(content);
            }
        }
    }

    private void showContent(String content) {
        // The view is looked up only when there is content to show.
        webView = (NjWebView) findViewById(R.id.wv_tab4_contract_content);
        // Loaded as HTML text, with UTF-8 declared as the encoding.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contract_content);
        TitleBarHelper.setTitle(this, "我的合同");
        loadContentFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
