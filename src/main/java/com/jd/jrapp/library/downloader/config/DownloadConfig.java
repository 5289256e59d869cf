/*
 * Holds maxTaskCount, default 3, and an optional TaskDatabase; neither has a setter here, so they
 * keep 3 and null.
 */
package com.jd.jrapp.library.downloader.config;

import com.jd.jrapp.library.downloader.db.TaskDatabase;

/**
 * 下载配置：同时下载的任务数与任务数据库（为空时用默认数据库）
 */
public class DownloadConfig {

    private int maxTaskCount = 3;
    private TaskDatabase taskDatabase;

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public TaskDatabase getTaskDatabase() {
        return taskDatabase;
    }
}
