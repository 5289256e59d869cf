/*
 * Sends log calls out to every planted Tree under the fixed tag QiDian. With no trees, calls
 * return before any formatting work. plant and log both lock the list. Each log call copies it
 * first, so trees run outside the lock and planting during logging is allowed.
 */
package com.jd.jr.autodata.core.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志门面：消息交给所有已种下的 Tree，格式化参数按 String.format 处理
 */
public final class Timber {

    /**
     * Guarded by its own monitor. Duplicates are kept, so planting the same tree twice logs each
     * message twice.
     */
    private static final List<Tree> FOREST = new ArrayList<>();

    private Timber() {
    }

    public static void plant(Tree tree) {
        synchronized (FOREST) {
            FOREST.add(tree);
        }
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    private static void log(int priority, Throwable t, String message, Object... args) {
        Tree[] trees;
        synchronized (FOREST) {
            trees = FOREST.toArray(new Tree[0]);
        }
        if (trees.length == 0) {
            return;
        }
        // Formatting only runs when args are given, so a message with a stray % and no args passes
        // unchanged. Example: "id %d" with 5 becomes "id 5", while a mismatched pattern keeps the
        // raw text.
        if (message != null && args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (RuntimeException ignored) {
                // 格式不匹配时原样输出
            }
        }
        for (Tree tree : trees) {
            tree.log(priority, "QiDian", message, t);
        }
    }

    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * 输出到 Logcat
     */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (t != null) {
                // The stack trace is appended to the text, so a null message with a throwable
                // becomes the text null followed by the trace.
                message = message + '\n' + Log.getStackTraceString(t);
            }
            // String.valueOf turns a null message into the text null, so Log.println never
            // receives null.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
