/*
 * Mutable holder for one log event; CacheWorker formats it or writes its message.
 */
package com.jd.jrapp.library.log.entry;

public class LogEntry {

    /** 线程名称 */
    public String threadName;

    /** 标签 */
    public String tag;

    /** 日志内容 */
    public String message;

    /** 时间戳 */
    public long timestamp;

    /** 日志等级 */
    public int level;

}
