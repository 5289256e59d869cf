/*
 * Holds a single string constant; this class starts no threads itself.
 */
package com.jd.jrapp.library.sgm.crash.anr;

/**
 * ANR 检测线程的名字前缀，收集线程堆栈时跳过这些线程
 */
public class AnrCheckThread {

    public static final String THREAD_NAME = "apm-anr-check";
}
