/*
 * Opens a plain in-app browser screen for one page whose address comes in the launching Intent.
 * intentTo packs the address under a private key and onCreate reads it back from that key, so both
 * sides must keep using the same extra name.
 */
package com.selroza.risk.identity.face.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the verification FAQ page the policy links to (new_guide_link).
 */
public class VerifyFAQWebActivity extends Activity {

    private static final String EXTRA_URL = "url";

    /**
     * Starts the screen from the given context; nothing is loaded if url is null or empty.
     */
    public static void intentTo(Context context, String url) {
        Intent intent = new Intent(context, VerifyFAQWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links followed on the page open inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a usable address the screen just shows an empty WebView.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }
}
