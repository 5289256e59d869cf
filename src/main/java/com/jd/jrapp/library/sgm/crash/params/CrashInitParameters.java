/*
 * Plain public fields whose defaults are Java's zero and null.
 */
package com.jd.jrapp.library.sgm.crash.params;

/**
 * 崩溃捕获参数：日志目录、上报的其他线程数上限（0 不限）、进程结束前等待的毫秒数
 */
public class CrashInitParameters {

    public String logDir;
    public int javaDumpThreadsMax;
    public long preTerminateMillis;
}
