/*
 * Plain data holder with five public fields and no behavior.
 */
package com.jd.jrapp.library.sgm.crash.entity;

/**
 * 一个线程的堆栈：进程号、进程名、线程号、线程名、堆栈
 */
public class StackTraceInfo {

    public int pid;
    public String pn;
    public long tid;
    public String tn;
    public String st;
}
