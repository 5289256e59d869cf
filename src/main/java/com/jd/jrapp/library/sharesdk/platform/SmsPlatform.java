/*
 * Opens an SMS draft with no recipient through a smsto: Intent, with the joined title and
 * description as the body. Empty text yields no Intent, which the base class reports as an error.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 短信分享：打开短信编辑页，正文为标题与内容
 */
public class SmsPlatform extends IntentSharePlatform {

    public static final String PLATFORM_NAME = "ShortMessage";

    @Override
    protected String getPlatformName() {
        return PLATFORM_NAME;
    }

    @Override
    protected Intent buildIntent(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        return intent;
    }
}
