/*
 * Contract for sharing content to a channel, logging in through a LoginCallback, reporting the
 * share channel, and sharing from a response string.
 */
package com.jd.jrapp.library.common.source;

import android.app.Activity;
import android.content.Context;

import com.jd.jrapp.library.common.user.LoginCallback;

/**
 * 分享帮助类
 */

public interface ShareHelper {

    void shareWithDetails(Context context, String channel, String title, String content, String url);

    void login(Context mContext, LoginCallback callback);

    String getShareChannel();

    void share(Activity activity, String shareResponseStr);

}
