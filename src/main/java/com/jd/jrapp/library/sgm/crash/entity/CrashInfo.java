/*
 * Builds crash summaries from a Java throwable, a native backtrace text or ANR thread dumps. Each
 * factory starts from create, which names the record file and samples foreground state, and then
 * fills in the type, first line, module and stack in its own way.
 */
package com.jd.jrapp.library.sgm.crash.entity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jrapp.library.sgm.APM;

import java.util.UUID;

/**
 * 一次崩溃的摘要：类型、首行、所在模块、完整堆栈、本地日志文件名、是否前台
 */
public class CrashInfo {

    public static final String UNKNOWN = "unknown";

    public String crashType;
    public String crashLine;
    public String moduleName;
    public String crashStack;
    public String fileName;
    public boolean isForeground;

    public static CrashInfo generateJavaCrashInfo(Thread thread, Throwable throwable) {
        // A null throwable gives null, and no file name is generated.
        if (throwable == null) {
            return null;
        }
        CrashInfo info = create("java");
        info.crashType = throwable.getClass().getName();
        info.crashStack = Log.getStackTraceString(throwable);
        StackTraceElement[] trace = throwable.getStackTrace();
        // With frames, the top frame gives both line and module, so a crash in com.a.B.run yields
        // moduleName com.a.B; with no frames, the message (or "null" via String.valueOf) stands in
        // for the line and the thread name for the module.
        if (trace != null && trace.length > 0) {
            info.crashLine = trace[0].toString();
            info.moduleName = trace[0].getClassName();
        } else {
            info.crashLine = String.valueOf(throwable.getMessage());
            info.moduleName = thread != null ? thread.getName() : UNKNOWN;
        }
        return info;
    }

    /** backtrace 的首帧形如 "#00 pc 0000f0a0  /data/app/lib/arm64/libfoo.so (foo+16)" */
    public static CrashInfo generateNativeCrashInfo(String nativeStack) {
        // crashType stays null here, unlike in the Java and ANR factories.
        CrashInfo info = create("native");
        info.crashStack = nativeStack;
        info.crashLine = firstLine(nativeStack);
        info.moduleName = UNKNOWN;
        if (info.crashLine != null) {
            // Takes the first whitespace-separated token ending in .so and keeps what follows its
            // last slash, so the documented frame gives libfoo.so; with no such token, the module
            // stays unknown.
            for (String part : info.crashLine.split("\\s+")) {
                if (part.endsWith(".so")) {
                    info.moduleName = part.substring(part.lastIndexOf('/') + 1);
                    break;
                }
            }
        }
        return info;
    }

    public static CrashInfo generateAnrCrashInfo(String threadStacks) {
        CrashInfo info = create("anr");
        info.crashType = "ANR";
        info.crashStack = threadStacks;
        info.crashLine = firstLine(threadStacks);
        info.moduleName = UNKNOWN;
        return info;
    }

    private static CrashInfo create(String prefix) {
        CrashInfo info = new CrashInfo();
        // The name has the form prefix_millis_8chars, for example java_<millis>_1a2b3c4d. The
        // random part keeps two records made in the same millisecond apart.
        info.fileName = prefix + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
        info.isForeground = isForeground();
        return info;
    }

    private static String firstLine(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String line : text.split("\n")) {
            if (line.trim().length() > 0) {
                return line.trim();
            }
        }
        return null;
    }

    /**
     * Reports true only when this pid appears in the running-process list with
     * IMPORTANCE_FOREGROUND; a missing context, service or list, or a pid not found, counts as
     * background.
     */
    private static boolean isForeground() {
        Context context = APM.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
