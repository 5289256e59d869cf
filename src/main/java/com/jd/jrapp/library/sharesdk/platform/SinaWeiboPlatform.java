/*
 * Sends title, description and target URL as one plain-text message to the Weibo client only.
 * Unlike the base class, it checks that the client is installed before sharing.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.content.Intent;
import android.text.TextUtils;

import com.jd.jrapp.library.sharesdk.ShareManager;

/**
 * 新浪微博分享：把标题、内容与链接发给微博客户端
 */
public class SinaWeiboPlatform extends IntentSharePlatform {

    public static final String PLATFORM_NAME = "SinaWeibo";

    @Override
    protected String getPlatformName() {
        return PLATFORM_NAME;
    }

    @Override
    public boolean isAppInstalled() {
        return ShareManager.isSinaWeiboInstalled(activity);
    }

    @Override
    protected String shareText(ShareParams params) {
        String text = super.shareText(params);
        if (!TextUtils.isEmpty(params.getTargetUrl())) {
            // Text "Sale Today only" with target URL U gives "Sale Today only U". With no title or
            // description, U alone is sent.
            text = text.isEmpty() ? params.getTargetUrl() : text + " " + params.getTargetUrl();
        }
        return text;
    }

    @Override
    protected Intent buildIntent(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // setPackage pins the Intent to that one app, so resolveActivity in share() fails when the
        // app is absent.
        intent.setPackage("com.sina.weibo");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
