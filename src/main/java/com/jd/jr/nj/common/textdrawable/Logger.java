/*
 * Thin wrapper over android.util.Log that writes every message under the one tag NJ. Objects
 * become text through String.valueOf, so null prints as "null".
 */
package com.jd.jr.nj.common.textdrawable;

import android.util.Log;

/**
 * 应用内的日志，统一使用一个tag输出到logcat
 */
public class Logger {

    private static final String TAG = "NJ";

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        // The caller's tag becomes a prefix of the message, not the logcat tag: debug("A", x) logs
        // "A: x" under NJ.
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void error(String format, Object... args) {
        // With no args the format is logged as is, so a % in plain text never reaches
        // String.format.
        Log.e(TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void log(Object obj) {
        Log.d(TAG, String.valueOf(obj));
    }
}
