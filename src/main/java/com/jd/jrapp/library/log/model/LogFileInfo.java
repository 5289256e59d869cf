package com.jd.jrapp.library.log.model;

/**
 * Plain data holder; all fields are public and may be null.
 */
public class LogFileInfo {

    /** 日志类型 */
    public String tag;

    /** 时间 */
    public String time;

    /** 文件名 */
    public String name;

    /** 文件路径 */
    public String path;

    /** 文件详细内容 */
    public String content;

}
