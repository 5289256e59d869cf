/*
 * Static debug logger that, once enabled, prefixes each message with the thread name and the
 * caller's file, method and line before passing it to Android Log. Each logging method captures a
 * stack trace, stores the caller in shared static fields, then builds the text from those fields.
 * Those methods are synchronized, so one call's recorded caller cannot be overwritten by another
 * before it is formatted. Nothing is logged until setEnabled(true).
 */
package com.jd.jrapp.library.log.debug;

import android.util.Log;

/**
 * <p>
 * 描述：调试日志工具
 */
public class DebugLog {

    private static boolean enabled;
    static String TAG = "JDDLOG";
    static String fileName;
    static String methodName;
    static int lineNumber;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static synchronized void errorWithTag(String tag, String message) {
        if (!enabled) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        Log.e(tag, formatMessage(message));
    }

    public static synchronized void error(String message) {
        if (!enabled) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        Log.e(TAG, formatMessage(message));
    }

    public static synchronized void info(String message) {
        if (!enabled) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        Log.i(TAG, formatMessage(message));
    }

    private static String formatMessage(String message) {
        if (message != null) {
            return Thread.currentThread().getName() + "[" + fileName + ":" + methodName + ":" + lineNumber + "]" + message;
        } else {
            return Thread.currentThread().getName() + "[" + fileName + ":" + methodName + ":" + lineNumber + "]" + "null";
        }
    }

    private static void recordCaller(StackTraceElement[] caller) {
        // Frame 0 is the logging method that created the Throwable, so frame 1 is its direct
        // caller; calling this from one helper level deeper would report the wrong frame.
        fileName = caller[1].getFileName();
        methodName = caller[1].getMethodName();
        lineNumber = caller[1].getLineNumber();
    }

    public static synchronized void debug(String message) {
        if (!enabled) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        Log.d(TAG, formatMessage(message));
    }

    public static synchronized void debugWithTag(String tag, String message) {
        if (!enabled) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        Log.d(tag, formatMessage(message));
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
