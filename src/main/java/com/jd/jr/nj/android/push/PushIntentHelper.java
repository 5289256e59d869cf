/*
 * Returns null for a null intent, and getParcelableExtra also gives null when the intent has no
 * push_extra extra.
 */
package com.jd.jr.nj.android.push;

import android.content.Context;
import android.content.Intent;

import com.jd.jr.nj.android.bean.PushMsg;

/**
 * 从打开页面的Intent中取推送消息（push_extra）
 */
public class PushIntentHelper {

    public static PushMsg getPushMsg(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra("push_extra");
    }
}
