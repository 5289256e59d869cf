/*
 * Writes every message at info level under the single "launcher" tag.
 */
package com.jd.jr.nj.android.lib.launcher.utils;

import android.util.Log;

/**
 * 启动任务的日志
 */
public class DispatcherLog {

    private static final String TAG = "launcher";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
