/*
 * Implements BasePlatform as a one-shot hand-off. attach fetches the stored request under the
 * subclass's platform name. share() joins the request's text, asks the subclass for an Intent, and
 * launches it if some installed app can handle it. It then reports the outcome to the ShareManager
 * listener and finishes the host activity at once. The result, key, permission and destroy
 * callbacks do nothing because the whole share ends inside share().
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.jrapp.library.sharesdk.BasePlatform;
import com.jd.jrapp.library.sharesdk.JRShareException;
import com.jd.jrapp.library.sharesdk.ShareListener;
import com.jd.jrapp.library.sharesdk.ShareManager;

import java.util.HashMap;

/**
 * Shares the text of a request by handing an Intent to another app (SMS, Weibo).
 */
abstract class IntentSharePlatform implements BasePlatform {

    /**
     * Set by attach. share() uses it both to launch the Intent and to finish the host, so attach
     * must have run first.
     */
    protected Activity activity;
    /**
     * Looked up by platform name rather than passed in. share() treats a null entity or null
     * params as nothing to share.
     */
    protected ShareEntity2 shareEntity;

    protected abstract String getPlatformName();

    /** The Intent that carries the text, or null when there is nothing to share. */
    protected abstract Intent buildIntent(String text);

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
        shareEntity = ShareManager.getInstance().getPlatformRequest(getPlatformName());
    }

    @Override
    public boolean isAppInstalled() {
        // Intent-based targets count as present here, and resolveActivity in share() does the real
        // check. SinaWeiboPlatform overrides this.
        return true;
    }

    /** 标题与内容，以空格连接 */
    protected String shareText(ShareParams params) {
        StringBuilder text = new StringBuilder();
        // Title "Sale" and description "Today only" give "Sale Today only". With only one of them
        // there is no leading or trailing space, and with neither the result is empty.
        if (!TextUtils.isEmpty(params.getTitle())) {
            text.append(params.getTitle());
        }
        if (!TextUtils.isEmpty(params.getDescription())) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(params.getDescription());
        }
        return text.toString();
    }

    @Override
    public void share() {
        ShareListener listener = ShareManager.getInstance().getListener();
        Intent intent = null;
        // Without a request or params, intent stays null and falls into the error branch below.
        if (shareEntity != null && shareEntity.params != null) {
            intent = buildIntent(shareText(shareEntity.params));
        }
        // resolveActivity is null when no installed app accepts the Intent. That includes a
        // subclass pinning a package that is absent, so startActivity is only reached with a
        // resolvable Intent.
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(shareEntity, -2, new JRShareException("分享内容为空或无可用应用"));
            }
        } else {
            activity.startActivity(intent);
            if (listener != null) {
                // Completion is reported as soon as the other app is launched; nothing here learns
                // whether the user actually sent anything.
                listener.onComplete(shareEntity, 0, new HashMap<String, Object>());
            }
        }
        // Runs in both branches, so the host activity closes right after the hand-off or the
        // error.
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onDestroy() {
    }
}
