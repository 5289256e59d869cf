/*
 * Thin wrapper over android.util.Log with one fixed tag; String.valueOf turns a null message into
 * the text null.
 */
package com.jd.jrapp.library.sgm.logger;

import android.util.Log;

/**
 * APM 调试日志
 */
public class ApmLogger {

    private static final String TAG = "APM";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
