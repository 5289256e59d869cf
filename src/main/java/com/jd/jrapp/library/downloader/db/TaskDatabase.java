/*
 * Storage contract for download tasks: save, delete and look up by id, list all or the unfinished
 * ones, and reset tasks an earlier process left running.
 */
package com.jd.jrapp.library.downloader.db;

import com.jd.jrapp.library.downloader.base.TaskInfo;

import java.util.List;

/**
 * 下载任务的持久化
 */
public interface TaskDatabase {

    /** 未完成的任务 */
    List<TaskInfo> loadTaskList();

    /** 上次进程中未结束的任务置为暂停 */
    void prepare();

    void save(TaskInfo taskInfo);

    void delete(TaskInfo taskInfo);

    TaskInfo getTask(int taskId);

    List<TaskInfo> getAllTasks();
}
