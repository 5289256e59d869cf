/*
 * init fills static state that the getters read back: the Application, the config and the init
 * time. Before init, getApplication and getContext return null, isDebugAble returns false and
 * getAppUseTime returns 0. init also creates the ApmInstance singleton. Only when the config has
 * crash parameters does it point JDDCrash at their log directory and install the Java crash
 * handler with the current process id and name.
 */
package com.jd.jrapp.library.sgm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.os.SystemClock;

import com.jd.jrapp.library.sgm.config.ApmConfig;
import com.jd.jrapp.library.sgm.crash.JDDCrash;
import com.jd.jrapp.library.sgm.crash.JavaCrashHandler;

/**
 * APM 入口：init 保存应用与配置，启动采集队列，配置了崩溃参数时接管 Java 崩溃
 */
public class APM {

    private static Application application;
    private static ApmConfig apmConfig;
    private static long initElapsedTime;

    public static void init(Application app, ApmConfig config) {
        application = app;
        apmConfig = config;
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not skew
        // getAppUseTime.
        initElapsedTime = SystemClock.elapsedRealtime();
        ApmInstance.getInstance();
        if (config != null && config.getCrashParameters() != null) {
            JDDCrash.logDir = config.getCrashParameters().logDir;
            JavaCrashHandler.getInstance().initialize(app, config.getCrashParameters(), getProcessId(), getProcessName());
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static ApmConfig getApmConfig() {
        return apmConfig;
    }

    /** 应用可调试时输出 APM 日志 */
    public static boolean isDebugAble() {
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getProcessId() {
        return Process.myPid();
    }

    public static String getProcessName() {
        if (application == null) {
            return null;
        }
        // Matches the current pid among the running processes; if none matches or the list is
        // unavailable, the package name is returned instead.
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == getProcessId()) {
                    return info.processName;
                }
            }
        }
        return application.getPackageName();
    }

    /** 自 init 起的毫秒数 */
    public static long getAppUseTime() {
        return initElapsedTime == 0 ? 0 : SystemClock.elapsedRealtime() - initElapsedTime;
    }
}
