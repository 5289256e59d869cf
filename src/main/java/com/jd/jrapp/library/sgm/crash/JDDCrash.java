/*
 * Integer crash type codes plus a static log directory that ApmManager joins with uploaded record
 * ids to delete files.
 */
package com.jd.jrapp.library.sgm.crash;

/**
 * 崩溃类型与崩溃日志目录（上报成功后据此删除本地日志）
 */
public class JDDCrash {

    public static final int JAVA_CRASH_TYPE = 1;
    public static final int NATIVE_CRASH_TYPE = 2;
    public static final int ANR_TYPE = 3;
    public static final int JAVA_ERROR_TYPE = 4;

    public static String logDir;
}
