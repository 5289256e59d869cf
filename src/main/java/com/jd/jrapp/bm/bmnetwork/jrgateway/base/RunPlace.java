/*
 * Picks whether a callback runs on the main thread or on a worker thread.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

/**
 * 回调执行的线程
 */
public enum RunPlace {
    MAIN_THREAD,
    WORK_THREAD
}
